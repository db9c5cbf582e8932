/*
 * Receives drag and fling movements, scale changes around a focus point, and the end of scaling.
 */
package com.bellania.view.widget.photodraweeview;

public interface OnScaleDragGestureListener {

  void onDrag(float dx, float dy);

  void onFling(float startX, float startY, float velocityX,
      float velocityY);

  void onScale(float scaleFactor, float focusX, float focusY);

  void onScaleEnd();

}
