/*
 * Handler subclass that only stores the Context it was given and adds no message handling of its
 * own.
 */
package com.hj.app.combest.view.banner.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
