/* Stand-in for EasyPhotos' ImageEngine (see EasyPhotos.java): loads a picked photo into a view. */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
