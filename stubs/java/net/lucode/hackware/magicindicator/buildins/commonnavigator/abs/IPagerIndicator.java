/* Stand-in for MagicIndicator's IPagerIndicator (see abs/IPagerNavigator.java): a mark drawn under the titles. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** Called by CommonNavigator after each layout of its titles, in page order. */
    void onTitlesLaidOut(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
