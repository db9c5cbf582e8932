/*
 * Loads images into views through two libraries: Picasso for plain ImageView targets and Fresco
 * for SimpleDraweeView targets. The Picasso overloads fill in default sizes and funnel into the
 * five-argument display, which turns relative paths into full addresses, creates the shared
 * Picasso instance on first use and then resizes with either crop or fit. The Fresco overloads
 * funnel into the private eight-argument display, which sizes the view, installs a placeholder
 * hierarchy, builds a request from a type string and attaches a controller. Head portraits take
 * their own path, with a circular hierarchy and an avatar placeholder.
 */
package com.bellania.utils;

import android.widget.ImageView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.fresco.FrescoConfig;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.picasso.Picasso;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * Shared Picasso instance; it stays null until the first Picasso-based call builds it from the
     * application context, and every later call reuses it.
     */
    static Picasso mPicasso;

    private static void newPicassoInstance() {
        mPicasso = Picasso.with(CTApplication.getInstance());
    }

    public static void display(String url, ImageView iv) {
        // Default target size is one third of the screen width by one fifth of the screen height,
        // center-cropped; on a 1080x1920 screen that gives 360x384.
        display(url, iv, CTApplication.getInstance().getScreenWidth() / 3, CTApplication.getInstance().getScreenHeight() / 5, ImageView.ScaleType.CENTER_CROP);
    }

    public static void display(String url, ImageView iv, int screenWidth, int screenHeight) {
        display(url, iv, screenWidth, screenHeight, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A resource id is loaded as it is, with no URL prefixing, and is always center-cropped to the
     * given size.
     */
    public static void display(int resId, ImageView iv, int screenWidth, int screenHeight) {
        try {
            if (mPicasso == null) {
                newPicassoInstance();
            }
            mPicasso.load(resId)
                    .error(R.mipmap.error_image)
                    .placeholder(R.mipmap.default_image)
                    .resize(screenWidth, screenHeight)
                    .centerCrop()
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike display, the url is handed to Picasso unchanged, so a relative path gets no base
     * address.
     */
    public static void absoluteDisplay(String url, ImageView iv, int screenWidth, int screenHeight, ImageView.ScaleType scaleType) {
        try {
            if (mPicasso == null) {
                newPicassoInstance();
            }

            // Only CENTER_CROP crops; every other scale type falls through to centerInside.
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                mPicasso.load(url)
                        .error(R.mipmap.error_image)
                        .placeholder(R.mipmap.default_image)
                        .resize(screenWidth, screenHeight)
                        .centerCrop()
                        .into(iv);
            } else {
                mPicasso.load(url)
                        .error(R.mipmap.error_image)
                        .placeholder(R.mipmap.default_image)
                        .resize(screenWidth, screenHeight)
                        .centerInside()
                        .into(iv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void display(String url, ImageView iv, int screenWidth, int screenHeight, ImageView.ScaleType scaleType) {
        // Any exception, including a null url failing at startsWith, is caught and printed, and
        // then nothing is loaded.
        try {
            // Anything starting with "file" or "http" (so also "https") is kept as given; anything
            // else is joined to BASE_IMAGE_URL with no separator added, so "img/a.jpg" becomes
            // BASE_IMAGE_URL + "img/a.jpg".
            if (!url.startsWith("file") && !url.startsWith("http")) {
                url = UrlsConstants.BASE_IMAGE_URL + url;
            }
            if (mPicasso == null) {
                newPicassoInstance();
            }

            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                mPicasso.load(url)
                        .error(R.mipmap.error_image)
                        .placeholder(R.mipmap.default_image)
                        .resize(screenWidth, screenHeight)
                        .centerCrop()
                        .into(iv);
            } else {
                // centerInside scales the image so the whole of it fits within the requested
                // bounds, leaving empty space rather than cutting edges.
                mPicasso.load(url)
                        .error(R.mipmap.error_image)
                        .placeholder(R.mipmap.default_image)
                        .resize(screenWidth, screenHeight)
                        .centerInside()
                        .into(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 显示fresco

    public static void display(SimpleDraweeView drawee, String url) {
        // Fresco defaults are half the screen width by a quarter of the screen height, loaded as a
        // "url" source.
        display(drawee, url, CTApplication.getInstance().getScreenWidth() / 2,
                CTApplication.getInstance().getScreenHeight() / 4);
    }

    /**
     * The type string decides how path is read: "url", "file" or "res" (case-insensitive).
     */
    public static void display(SimpleDraweeView drawee, String path, String type) {
        display(drawee, path, 0, 0, CTApplication.getInstance().getScreenWidth() / 2,
                CTApplication.getInstance().getScreenHeight() / 4, type, false);
    }

    /**
     * A non-zero defaultRes replaces the standard placeholder hierarchy with one built around that
     * resource.
     */
    public static void display(SimpleDraweeView drawee, String url, int defaultRes, int w, int h) {
        display(drawee, url, defaultRes, 0, w, h, "url", false);
    }

    public static void display(SimpleDraweeView drawee, String url, int w, int h, String type) {
        display(drawee, url, 0, 0, w, h, type, false);
    }

    public static void display(SimpleDraweeView drawee, String url, int w, int h) {
        display(drawee, url, 0, 0, w, h, "url", false);
    }

    public static void display(SimpleDraweeView drawee, int res, int w, int h) {
        // The url is passed as null here; the "res" branch never reads it.
        display(drawee, null, 0, res, w, h, "res", false);
    }

    public static void display(SimpleDraweeView drawee, String url, int w, int h,
                               boolean needCircleImage) {
        display(drawee, url, 0, 0, w, h, "url", needCircleImage);
    }

    public static void displayHeadPortrait(
            SimpleDraweeView drawee, int res, int w, int h) {
        displayHeadPortrait(drawee, null, res, w, h);
    }

    public static void displayHeadPortrait(
            SimpleDraweeView drawee, String url, int w, int h) {
        displayHeadPortrait(drawee, url, 0, w, h);
    }

    /**
     * The hierarchy is rebuilt on each call: a circular crop, with the avatar image used both
     * while loading and on failure.
     */
    public static void displayHeadPortrait(
            SimpleDraweeView drawee, String url, int res, int w, int h) {
        FrescoConfig.updateViewLayoutParams(drawee, w, h);

        drawee.setHierarchy(
                new GenericDraweeHierarchyBuilder(drawee.getResources())
                        .setRoundingParams(RoundingParams.asCircle())
                        .setPlaceholderImage(drawee.getResources().getDrawable(R.mipmap.avator))
                        .setFailureImage(drawee.getResources().getDrawable(R.mipmap.avator))
                        .build());
        ImageRequest imageRequest = null;
        // If both a non-empty url and a positive res are given, res wins because it is assigned
        // afterwards; if neither is given, the controller receives a null request.
        if (!StringUtils.isEmpty(url)) {
            // Only the "http" prefix is checked here, so any other relative path gets the base
            // image address prepended.
            imageRequest = FrescoConfig.getImageRequest(drawee, (!url.startsWith("http") ? UrlsConstants.BASE_IMAGE_URL + url : url));
        }
        if (res > 0) {
            imageRequest = FrescoConfig.getImageRequest(drawee, "res:///" + res);
        }
        DraweeController controller = FrescoConfig.getDraweeController(imageRequest, drawee);
        drawee.setController(controller);
    }

    private static void display(
            SimpleDraweeView drawee, String url, int defaultRes, int res,
            int w, int h, String type, boolean needCircleImage) {
        ImageRequest imageRequest = null;

        // View layout params are set to w by h before the hierarchy and controller are attached.
        FrescoConfig.updateViewLayoutParams(drawee, w, h);

        // A defaultRes of 0 means no custom placeholder, so the standard hierarchy is used.
        if (defaultRes == 0) {
            drawee.setHierarchy(
                    FrescoConfig.getGenericDraweeHierarchy(
                            CTApplication.getInstance(), needCircleImage));
        } else {
            drawee.setHierarchy(
                    FrescoConfig.getGenericDraweeHierarchy(
                            CTApplication.getInstance(), defaultRes, needCircleImage));
        }

        // A type matching none of the three branches leaves imageRequest null.
        if (type.equalsIgnoreCase("url")) {
            imageRequest = FrescoConfig.getImageRequest(drawee, (!url.startsWith("http") ? UrlsConstants.BASE_IMAGE_URL + url : url));
        } else if (type.equalsIgnoreCase("file")) {
            imageRequest = FrescoConfig.getImageRequest(drawee, "file:///" + url);
        } else if (type.equalsIgnoreCase("res")) {
            imageRequest = FrescoConfig.getImageRequest(drawee, "res:///" + res);
        }

        DraweeController controller = FrescoConfig.getDraweeController(imageRequest, drawee);
        drawee.setController(controller);
    }
}
