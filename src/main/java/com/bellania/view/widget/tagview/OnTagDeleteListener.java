package com.bellania.view.widget.tagview;

/**
 * Told after a chip was removed with its delete mark, with the chip's former position.
 */
public interface OnTagDeleteListener {
    void onTagDeleted(Tag tag, int position);
}
