/*
 * Rebuilds the whole set of chips from mTags on every change. addTag and a delete tap both call
 * drawTags, which removes all children and adds one LinearLayout chip per tag. Each delete
 * listener keeps the index it had at draw time, which stays right because every removal redraws.
 */
package com.bellania.view.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellania.view.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its tags as rounded chips in flowing lines. A deletable chip ends in a "×" that removes
 * the tag and tells the OnTagDeleteListener. getTags is the live list: after changing it, addTag
 * redraws every chip from it.
 */
public class TagView extends FlowLayout {
    /**
     * The same list that getTags returns; edits made through it show only on the next redraw.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    private OnTagDeleteListener mDeleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        drawTags();
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    private void drawTags() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this is 12 px. Chips get 24 px padding on the sides and 12 px on top and
        // bottom, plus 6 px of margin on each side, so neighbours sit 12 px apart.
        int padding = (int) (6 * density);
        for (int i = 0; i < mTags.size(); i++) {
            final Tag tag = mTags.get(i);
            final int position = i;
            LinearLayout chip = new LinearLayout(getContext());
            chip.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFE53935);
            background.setCornerRadius(12 * density);
            chip.setBackgroundDrawable(background);
            chip.setPadding(padding * 2, padding, padding * 2, padding);

            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            text.setText(tag.text);
            chip.addView(text);

            if (tag.isDeletable) {
                TextView delete = new TextView(getContext());
                delete.setTextColor(Color.WHITE);
                delete.setText("\u00d7");
                delete.setTextSize(18);
                delete.setPadding(padding * 2, 0, 0, 0);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(int) drops the item by index. The listener runs after the redraw,
                        // so it sees the shortened list together with the tag's old position.
                        mTags.remove(position);
                        drawTags();
                        if (mDeleteListener != null) {
                            mDeleteListener.onTagDeleted(tag, position);
                        }
                    }
                });
                chip.addView(delete);
            }

            // FlowLayout casts every child's params to MarginLayoutParams, so chips must carry
            // them.
            MarginLayoutParams lp = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            addView(chip, lp);
        }
    }
}
