/*
 * Builds one shared Fresco pipeline configuration and provides helpers for drawee views.
 * getImagePipelineConfig creates the configuration on its first call and returns the same object
 * afterwards. That configuration limits the decoded-bitmap memory cache by bytes only and gives
 * the main and small-image disk caches one directory, with smaller limits when disk space is low.
 * The other helpers build hierarchies with placeholder and failure images and optional rounded
 * borders, image requests resized to a view's layout params, and controllers that reuse a view's
 * previous controller.
 */
package com.bellania.fresco;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellania.R;
import com.bellania.utils.Constants;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoConfig {
    /**
     * Sizes in bytes: 52 428 800 normally, 31 457 280 on low disk space and 10 485 760 on very low
     * disk space.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
    private FrescoConfig() {
    }

    private static ImagePipelineConfig sImagePipelineConfig;
    /**
     *  最大堆大小的一半
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory() / 2;
    /**
     *  使用的最大大小 为 MAX_HEAP_SIZE 的1/6
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 6;
    /**
     *  磁盘缓存文件
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "fresco_cache_dir";

    /**
     * Lazily built with an unsynchronized null check, so the first call decides the configuration
     * and later contexts are ignored.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context) {
        // Both count limits are Integer.MAX_VALUE, so only the byte limits apply; the supplier
        // below returns this same object on every call, so the limits never change after startup.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                // 内存缓存中总图片的最大大小,以字节为单位。
                MAX_MEMORY_CACHE_SIZE,
                // 内存缓存中图片的最大数量。
                Integer.MAX_VALUE,
                // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                MAX_MEMORY_CACHE_SIZE,
                // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE,
                // 内存缓存中单个图片的最大大小。
                Integer.MAX_VALUE);

        // 修改内存图片缓存数量，空间策略
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        // The cache lives in a fresco_cache_dir folder under ROOT_IMAGE_CACHE_PATH.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(
                        new File(Constants.ROOT_IMAGE_CACHE_PATH))
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(
                        MAX_DISK_CACHE_SIZE)       // 默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(
                        MAX_DISK_CACHE_LOW_SIZE)    // 缓存的最大大小,使用设备时低磁盘空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(
                        MAX_DISK_CACHE_VERYLOW_SIZE) //缓存的最大大小,当设备极低磁盘空间
                .build();

        // The small-image cache gets the same config object, so it shares the directory and the
        // size tiers with the main cache.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams) //内存缓存配置（一级缓存，已解码的图片）
                .setMainDiskCacheConfig(diskCacheConfig)       //磁盘缓存配置（二级缓存）
                .setSmallImageDiskCacheConfig(
                        diskCacheConfig);//小图片磁盘缓存配置

        return configBuilder.build();
    }

    /**
     * Later setters override earlier ones, so the result has a radius of 20.0 on every corner and
     * a 2.0-wide border in gray_light.
     */
    public static RoundingParams getRoundingParams(Context context) {
        // 创建带边框的圆角参数
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(20.0F);
        RoundingParams.asCircle();
        roundingParams.setBorder(context.getResources().getColor(R.color.gray_light),
                2.0F);
        roundingParams.setCornersRadii(20.0F, 20.0F,
                20.0F, 20.0F);
        roundingParams.setCornersRadius(20.0F);
        return roundingParams;
    }

    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        return getGenericDraweeHierarchy(context, false);
    }

    /**
     * When hasBorder is false, null rounding is passed and the image is drawn unrounded and
     * without a border.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context,
            boolean hasBorder) {
        // 设置失败后的显示图片；
        // 设置加载过程中的图片；
        // 设置圆形、圆角、带边框等效果
        GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(
                context.getResources()).setFailureImage(
                context.getResources().getDrawable(R.drawable.default_image_border_shape))
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.default_image))
                .setRoundingParams(hasBorder ? getRoundingParams(context) : null)
                .build();
        return genericDraweeHierarchy;
    }

    /**
     * Same as the two-argument form, except that the failure image is the drawable errorResId.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context,
            int errorResId, boolean hasBorder) {
        // 设置失败后的显示图片；
        // 设置加载过程中的图片；
        // 设置圆形、圆角、带边框等效果
        GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(
                context.getResources()).setFailureImage(context.getResources().getDrawable(errorResId))
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.default_image))
                .setRoundingParams(hasBorder ? getRoundingParams(context) : null)
                .build();
        return genericDraweeHierarchy;
    }

    public static SimpleDraweeView getSimpleDraweeView(Context context, Uri uri) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.setImageURI(uri);
        // The ratio is width over height, so a view 400 px wide is laid out about 301 px tall.
        simpleDraweeView.setAspectRatio(1.33f);
        return simpleDraweeView;
    }

    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(
            SimpleDraweeControllerBuilder sdcb, Uri uri, Object arg,
            DraweeController oldController) {
        // Sets the uri, caller context and previous controller on the given builder and returns
        // the chained result for the caller to build.
        SimpleDraweeControllerBuilder controllerBuilder =
                sdcb.setUri(uri).setCallerContext(arg).setOldController(oldController);
        return controllerBuilder;
    }

    public static ImageDecodeOptions getImageDecodeOptions() {
        ImageDecodeOptions imageDecodeOptions =
                ImageDecodeOptions.newBuilder().setBackgroundColor(Color.TRANSPARENT).build();
        return imageDecodeOptions;
    }

    /**
     * Reads the view's layout params, so they must already be set, for example by
     * updateViewLayoutParams; their width and height become the decode size, and FULL_FETCH lets
     * the request go as far as the network.
     */
    public static ImageRequest getImageRequest(SimpleDraweeView simpleDraweeView, String imageUrl) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setImageDecodeOptions(FrescoConfig.getImageDecodeOptions())
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(
                        simpleDraweeView.getLayoutParams().width,
                        simpleDraweeView.getLayoutParams().height))
                .build();
        return imageRequest;
    }

    public static DraweeController getDraweeController(ImageRequest imageRequest,
            SimpleDraweeView simpleDraweeView) {
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one; tapping a failed image does not retry.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .setTapToRetryEnabled(false)
                .build();
        return draweeController;
    }

    /**
     * Replaces the params only when they are missing or the size differs, which avoids needless
     * relayouts; the replacement is always a LinearLayout params object, and it has no margins or
     * weight.
     */
    public static void updateViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams ll = view.getLayoutParams();
        if (ll == null || ll.height != height || ll.width != width) {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        }
    }
}
