/* Plain stand-in for the miot Wi-Fi set-up result callback (not served): the called members only. */
package com.android.miotlink.result;

import java.util.Map;

public interface ConfigResult {
    void resultOk(Map<String, Object> data);

    void resultFail(int code, String msg);
}
