package com.zalneto.wzmrecyclerview.Divider;

import android.content.Context;

/**
 * A divider between the items of a list, dividerDpSize dp thick, drawn with the given drawable or
 * colour resource. Headers, footers and the last item get none (see DividerDecoration).
 */
public class ItemDivider extends DividerDecoration {

    /**
     * Adds no behaviour of its own; every argument goes to DividerDecoration unchanged.
     */
    public ItemDivider(Context context, int dividerRes, int dividerDpSize) {
        super(context, dividerRes, dividerDpSize);
    }
}
