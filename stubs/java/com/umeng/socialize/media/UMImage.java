/* Plain stand-in for umeng share's UMImage (not served): holds the picture or its address. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final Bitmap bitmap;
    final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    /** A picture on the network. */
    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }
}
