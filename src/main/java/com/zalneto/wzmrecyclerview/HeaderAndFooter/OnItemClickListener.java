package com.zalneto.wzmrecyclerview.HeaderAndFooter;

/**
 * Told which content item was clicked. The position counts content items only, so headers do not
 * shift it.
 */
public interface OnItemClickListener {
    /**
     * position counts content items only, so 0 is always the first content item.
     */
    void OnItemClick(int position);
}
