package com.bellania.view.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter in which one tag at a time can be chosen. Tapping a tag
 * selects it (the tag's state_selected, so its background and text can show it) and clears the
 * previous one; tapping the selected tag again clears it. While disabled, no tag can be tapped.
 */
public class TagFlowLayout extends FlowLayout {
    private Set<Integer> mSelectedList = new HashSet<Integer>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        mSelectedList.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Each tag sits in a cell of its own, which is what gets selected and enabled; the tag
            // follows it (setSelected reaches the children, and duplicateParentState copies all).
            FrameLayout cell = new FrameLayout(getContext());
            if (tagView.getLayoutParams() != null) {
                cell.setLayoutParams(tagView.getLayoutParams());
            }
            cell.addView(tagView, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.setEnabled(isEnabled());
            tagView.setEnabled(isEnabled());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean wasSelected = v.isSelected();
                    for (int selected : mSelectedList) {
                        getChildAt(selected).setSelected(false);
                    }
                    mSelectedList.clear();
                    if (!wasSelected) {
                        v.setSelected(true);
                        mSelectedList.add(position);
                    }
                }
            });
            addView(cell);
        }
    }

    /**
     * Positions of the selected tags in the adapter.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedList);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) getChildAt(i);
            cell.setEnabled(enabled);
            cell.getChildAt(0).setEnabled(enabled);
        }
    }
}
