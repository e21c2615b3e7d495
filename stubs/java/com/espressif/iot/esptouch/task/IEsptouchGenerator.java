/* Stand-in for EspTouch's IEsptouchGenerator (com.espressif, not served): the frames to send. */
package com.espressif.iot.esptouch.task;

public interface IEsptouchGenerator {
    /** The guide frames; each frame's length is one guide code. */
    byte[][] getGCBytes2();

    /** The data frames; each frame's length is one data code. */
    byte[][] getDCBytes2();
}
