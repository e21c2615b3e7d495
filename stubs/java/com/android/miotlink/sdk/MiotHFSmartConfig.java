/* Plain stand-in for the miot SDK's set-up of HF modules (not served): the called members only, working as MiotSmartConfig does. */
package com.android.miotlink.sdk;

import android.content.Context;

import com.android.miotlink.result.ConfigResult;

public class MiotHFSmartConfig {
    private static MiotHFSmartConfig instance;
    private ConfigResult configResult;

    public static synchronized MiotHFSmartConfig getInstance(Context context) {
        if (instance == null) instance = new MiotHFSmartConfig();
        return instance;
    }

    public void setConfigResult(ConfigResult configResult) {
        this.configResult = configResult;
    }

    public void hFSmartConfig(int mode, String ssid, String pwd, int timeoutSeconds) {
        MiotSmartConfig.configure(configResult, ssid, pwd, timeoutSeconds);
    }
}
