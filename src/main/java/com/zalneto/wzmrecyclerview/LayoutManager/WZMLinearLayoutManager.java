package com.zalneto.wzmrecyclerview.LayoutManager;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager made from its orientation alone (0 horizontal, 1 vertical), so callers
 * need no Context. LinearLayoutManager keeps no reference to the Context it is given.
 */
public class WZMLinearLayoutManager extends LinearLayoutManager {

    public WZMLinearLayoutManager(int orientation) {
        // The layout is not reversed, so the first item sits at the top or left.
        super(null, orientation, false);
    }
}
