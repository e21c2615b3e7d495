/* Stand-in for EspTouch's IEsptouchListener (com.espressif, not served). */
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
