/* Plain stand-in for umeng share's UMShareAPI (not served): the called members only. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * Empty here; umeng hands the result to the platform handler that started the share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
