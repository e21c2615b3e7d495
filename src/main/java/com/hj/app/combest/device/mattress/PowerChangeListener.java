/*
 * Callback that receives a boolean when the power state changes.
 */
package com.hj.app.combest.device.mattress;

public interface PowerChangeListener {
    void onPowerChange(boolean change);
}
