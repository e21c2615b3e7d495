/* Plain stand-in for ActiveAndroid (an ORM, not served): the called members only. */
package com.activeandroid;

import android.content.Context;

public class ActiveAndroid {
    /**
     * Empty here, unlike ActiveAndroid, whose initialize opens its database.
     */
    public static void initialize(Context context) {
    }

    public static void dispose() {
    }
}
