package com.bellania.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, named by the adapter's page titles. Tapping a tab
 * shows its page; a line under the tabs follows the pager as it scrolls and the selected tab's
 * text takes the selected colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight = 4;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = Color.BLACK;
    private boolean mShouldExpand;
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(Color.BLACK);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mCurrentPosition = pager.getCurrentItem();
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        updateTabs();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentOffset = 0;
                updateTabs();
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Applies the width mode and the text colours; the selected tab is the pager's current page.
     */
    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setLayoutParams(mShouldExpand
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setTextColor(i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    /**
     * With true every tab takes an equal share of the width; otherwise tabs are as wide as their
     * text.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabs();
    }

    public void setSelectedTextColorResource(int resId) {
        mSelectedTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /**
     * Height of the line under the selected tab, in pixels.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        invalidate();
    }

    /**
     * Text size of every tab, in pixels.
     */
    public void setTextSize(int textSizePx) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    /**
     * Puts one drawable left of each tab's text, in tab order.
     */
    public void setTextDrawableLeft(int... resIds) {
        for (int i = 0; i < getChildCount() && i < resIds.length; i++) {
            ((TextView) getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(resIds[i], 0, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the line slides towards the next tab in step with the pager.
        if (mCurrentOffset > 0 && mCurrentPosition < getChildCount() - 1) {
            View next = getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
