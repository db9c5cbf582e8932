package com.bellania.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * A Button whose text and left or right compound drawable are drawn together in the middle,
 * instead of the drawable sitting at the button's edge.
 */
public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[0] != null ? drawables[0] : drawables[2];
        if (drawable != null) {
            float bodyWidth = getPaint().measureText(getText().toString())
                    + getCompoundDrawablePadding() + drawable.getBounds().width();
            // The text is packed against the drawable's side, then the pair is moved to the middle.
            if (drawable == drawables[0]) {
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
            } else {
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                canvas.translate(-((getWidth() - bodyWidth) / 2 - getPaddingRight()), 0);
            }
        }
        super.onDraw(canvas);
    }
}
