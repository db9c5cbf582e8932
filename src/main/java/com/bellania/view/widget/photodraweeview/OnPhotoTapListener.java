package com.bellania.view.widget.photodraweeview;

import android.view.View;

/**
 * Listener for taps that land on the displayed photo.
 */
public interface OnPhotoTapListener {

    /**
     *  A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x - horizontal position of the tap.
     * @param y - vertical position of the tap.
     */
    void onPhotoTap(View view, float x, float y);
}
