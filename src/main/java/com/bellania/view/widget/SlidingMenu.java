package com.bellania.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side menu of the home screen. Child 0 is the menu, child 1 the content. The menu is 80% of the
 * width and lies left of the content; the view is scrolled so that only the content shows, and
 * toggle() slides the menu in or out.
 */
public class SlidingMenu extends ViewGroup {
    private boolean mOpen;
    private ObjectAnimator mAnimator;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getMenuWidth() {
        return getMeasuredWidth() * 4 / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY), heightSpec);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int menuWidth = getMenuWidth();
        View content = getChildAt(1);
        getChildAt(0).layout(0, 0, menuWidth, getMeasuredHeight());
        content.layout(menuWidth, 0, menuWidth + content.getMeasuredWidth(), getMeasuredHeight());
        scrollTo(mOpen ? 0 : menuWidth, 0);
    }

    public void toggle() {
        mOpen = !mOpen;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", mOpen ? 0 : getMenuWidth());
        mAnimator.setDuration(250);
        mAnimator.start();
    }
}
