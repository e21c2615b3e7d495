/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): a small working replacement
 * of the members this app calls. The album is the system picker (ACTION_GET_CONTENT) and the
 * camera the system camera (ACTION_IMAGE_CAPTURE), both run by ui.EasyPhotosActivity, which
 * returns an ArrayList<Photo> under RESULT_PHOTOS.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * The system picker decides whether it offers a camera, so isShowCamera is not used; useWidth
     * asks for sizes, which Photo does not keep.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, AlbumBuilder.MODE_ALBUM, imageEngine);
    }

    /** useWidth asks for sizes, which Photo does not keep. */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, AlbumBuilder.MODE_CAMERA, null);
    }
}
