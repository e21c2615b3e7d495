/* Plain stand-in for hiflying smartlink's listener (not served): the called members only. */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
