package com.bellania.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bellania.CTApplication;
import com.bellania.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shows up to nine images as square cells, three to a row, with a small gap between cells.
 * Its height follows the number of rows, and it takes no room without images.
 */
public class NineGridlayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private int mGap;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the first nine of the given image URLs; cells left over from an earlier call are
     * reused, as rows in a list are.
     */
    public void setImagesData(List<String> urls) {
        int count = urls == null ? 0 : Math.min(urls.size(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        int size = CTApplication.getInstance().getScreenWidth() / COLUMNS;
        for (int i = 0; i < count; i++) {
            SimpleDraweeView imageView;
            if (i < getChildCount()) {
                imageView = (SimpleDraweeView) getChildAt(i);
            } else {
                imageView = new SimpleDraweeView(getContext());
                addView(imageView);
            }
            ImageLoader.display(imageView, urls.get(i), size, size);
        }
    }

    private int getCellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(getMeasuredWidth());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
