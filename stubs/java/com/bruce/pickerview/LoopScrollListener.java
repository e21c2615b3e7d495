/* Stand-in for pickerview's LoopScrollListener (com.bruce.pickerview, not served): told the item a LoopView settles on. */
package com.bruce.pickerview;

public interface LoopScrollListener {
    void onItemSelect(int item);
}
