/* Plain stand-in for hiflying smartlink's linked module (not served): the module's MAC. */
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
