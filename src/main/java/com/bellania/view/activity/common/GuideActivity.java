/*
 * Shows a swipeable intro of three full-screen images with a row of dots marking the current page.
 * On the last page a button appears that opens UserCenterActivity and closes this screen.
 * prepareData builds one ImageView and one dot per image, index for index, so a page position is
 * also a dot index. ViewPagerAdapter hands those prebuilt views to the pager, and onPageSelected
 * moves the highlight between dots using previousSelectPosition. The class extends Activity
 * directly, not BaseActivity, so none of the shared toolbar or request code applies.
 */
package com.bellania.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.user.UserCenterActivity;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private LinearLayout llPoints;
    private Button btnExperience;

    /**
     * 导航页图片的存储集合
     */
    private List<ImageView> imageViewList;
    /**
     * 记录前一个小圆点的位置
     */
    private int previousSelectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        CTApplication.getInstance().addActivity(GuideActivity.this);
        initView();
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
        btnExperience = (Button) findViewById(R.id.btnExperience);
        // prepareData must run before the adapter is set, because getCount reads imageViewList.
        prepareData();
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    private void prepareData() {
        imageViewList = new ArrayList<ImageView>();
        // 存放引导页面的数据
        int[] imageResIDs = getImageResIDs();
        // Pages and dots are created in the same order, so page i matches dot i.
        for (int i = 0; i < imageResIDs.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageResIDs[i]);
            imageViewList.add(iv);
            // 初始化引导页的小圆点
            ImageView pointView = new ImageView(this);
            pointView.setBackgroundResource(R.mipmap.feature_point);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pointView.setLayoutParams(lp);
            // The margin is in pixels, not dp.
            lp.leftMargin = 10;
            // 添加到LinearLayout
            llPoints.addView(pointView);
        }
        // 一开始的时候，选中第0个小圆点
        llPoints.getChildAt(0).setBackgroundResource(
                R.mipmap.feature_point_cur);
    }

    private int[] getImageResIDs() {
        return new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    }

    // PagerAdapter，用于具体管理显示多个具体视图
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * 获得滑动mViewPager中视图总数
         */
        @Override
        public int getCount() {
            // The count equals the image list size, so every position the pager uses stays below
            // it.
            return imageViewList.size();
        }

        /**
         * 判断视图是否与对象对应
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        /**
         * 从mViewPager中删除指定位置的视图
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With positions below the list size, the modulo leaves them unchanged: position 2 of
            // 3 gives 2.
            container.removeView(imageViewList.get(position
                    % imageViewList.size()));
        }

        /**
         * 向mViewPager中添加指定位置的视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position reuses its prebuilt ImageView, and that same view is returned as the
            // page key.
            container.addView(imageViewList.get(position
                    % imageViewList.size()));
            return imageViewList.get(position % imageViewList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 先将前一个引导点设为非选中状态
        llPoints.getChildAt(previousSelectPosition).setBackgroundResource(
                R.mipmap.feature_point);
        // 改变当前圆点状态，并改变选中的位置
        llPoints.getChildAt(position % imageViewList.size()).setBackgroundResource(
                R.mipmap.feature_point_cur);
        // Stored so that the next selection can clear this dot.
        previousSelectPosition = position % imageViewList.size();

        // 如果是最后一个页面，则显示结束体验按钮
        if (position == (imageViewList.size() - 1)) {
            // Only the last index, 2 with three images, shows the button, and every other page
            // hides it. The listener is set again each time the last page is selected.
            btnExperience.setVisibility(View.VISIBLE);
            btnExperience.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 实际跳转
                    Intent i = new Intent(GuideActivity.this,
                            UserCenterActivity.class);
                    startActivity(i);
                    // finish removes the guide so that pressing back does not return to it.
                    finish();
                }
            });
        } else {
            btnExperience.setVisibility(View.GONE);
        }
    }
}
