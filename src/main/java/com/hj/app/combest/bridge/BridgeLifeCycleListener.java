/*
 * Callback contract for lifecycle events: an attach step that receives a Context, then a start
 * step.
 */
package com.hj.app.combest.bridge;

import android.content.Context;

/**
 * 生命周期接口
 */
public interface BridgeLifeCycleListener {

    void onLifeCycleAttach(Context context);

    void onLifeCycleStart();
}
