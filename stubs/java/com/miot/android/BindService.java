/* Plain stand-in for the miot purifier cloud's BindService (not served): the called members only; it binds to no cloud. */
package com.miot.android;

import android.content.Context;

public class BindService {
    private static BindService instance;

    public static synchronized BindService getInstance(Context context) {
        if (instance == null) instance = new BindService();
        return instance;
    }

    public void startBind(int type, String packageName) {
    }
}
