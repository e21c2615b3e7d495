/* Stand-in for MagicIndicator's IPagerTitleView (see abs/IPagerNavigator.java): a title that follows the pager. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (still the current page) to 1 (fully left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (away) to 1 (fully the current page). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
