package com.bellania.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.CTApplication;
import com.bellania.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Pages through images, one SimpleDraweeView per URL, and reports a tap on an image with its
 * position in the URL list. Without an exact height from its layout it is 200 dp tall.
 */
public class CustomSliderView extends ViewPager {

    public interface ItemClickListener {
        void onItemClick(SimpleDraweeView imageView, int position);
    }

    public CustomSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (200 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImagesUrl(final List<String> urls, final ItemClickListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final SimpleDraweeView imageView = new SimpleDraweeView(getContext());
                // ImageLoader gives the view LinearLayout params for the request size, so it runs
                // before addView, which turns them into the pager's own params.
                ImageLoader.display(imageView, urls.get(position),
                        CTApplication.getInstance().getScreenWidth(), getMeasuredHeight() > 0
                                ? getMeasuredHeight()
                                : (int) (200 * getResources().getDisplayMetrics().density));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(imageView, position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
