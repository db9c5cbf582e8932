package com.bellania.view.widget.photodraweeview;

/**
 * Listener notified on every scale change, with the gesture focus point.
 */
public interface OnScaleChangeListener {

    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor the scale factor
     * @param focusX focal point X position
     * @param focusY focal point Y position
     */
    public void onScaleChange(float scaleFactor, float focusX, float focusY);
}
