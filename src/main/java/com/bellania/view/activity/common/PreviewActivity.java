/*
 * Reads a list of image URLs and a start index from the intent and shows them in a ViewPager. Each
 * page is a SimpleDraweeView created on demand, loaded with the screen size and fitted inside the
 * page. The inner adapter reads the activity's imageUrls field, so that field must be set before
 * the adapter is attached.
 */
package com.bellania.view.activity.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.ImageLoader;
import com.bellania.view.activity.BaseActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Full-screen pages of the "image_urls" extra, one image a page, opened at "image_index".
 */
public class PreviewActivity extends BaseActivity {
    private ViewPager pager;
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_preview, R.color.black);
        CTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.preview);
        // The extra must be present, since getCount calls size() on this list.
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter, because the pager needs a page count before it can jump to a
        // page; ViewPager clamps an index past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches views to pages.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView drawee = new SimpleDraweeView(PreviewActivity.this);
            // The screen width and height are passed as the load size for every page.
            ImageLoader.display(drawee, imageUrls.get(position),
                    CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight());
            // FIT_CENTER shows the whole image, scaled to fit and centred, without cropping.
            drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            container.addView(drawee);
            return drawee;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's offscreen window are removed here; a new view is built
            // if that page is shown again.
            container.removeView((View) object);
        }
    }
}
