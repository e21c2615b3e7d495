/* Stand-in for EspTouch's ICodeData (com.espressif, not served): the called members only. */
package com.espressif.iot.esptouch.task;

public interface ICodeData {
    byte[] getBytes();

    char[] getU8s();
}
