package com.bellania.view.widget.photodraweeview;

import android.view.View;

/**
 * Tap listener that reports taps against the view itself rather than the photo.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a view.
     *
     * @param view - View the user tapped.
     * @param x - horizontal position of the tap.
     * @param y - vertical position of the tap.
     */
    void onViewTap(View view, float x, float y);
}
