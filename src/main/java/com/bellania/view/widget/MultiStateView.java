package com.bellania.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one of its four children: 0 content, 1 error, 2 empty, 3 loading. It starts in the
 * loading state, since screens set a state only once their first request has answered.
 */
public class MultiStateView extends FrameLayout {
    private int mViewState = 3;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setViewState(mViewState);
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int viewState) {
        mViewState = viewState;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == viewState ? VISIBLE : GONE);
        }
    }
}
