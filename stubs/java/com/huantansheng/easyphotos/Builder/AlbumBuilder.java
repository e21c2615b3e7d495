/* Stand-in for EasyPhotos' AlbumBuilder (see EasyPhotos.java): what to pick and where to return it. */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    public static final int MODE_ALBUM = 0;
    public static final int MODE_CAMERA = 1;

    /** The engine of the album last started; EasyPhotosActivity shows the picked photo with it. */
    public static ImageEngine imageEngine;

    private final Activity activity;
    private final int mode;
    private final ImageEngine engine;
    private String fileProviderAuthority;

    public AlbumBuilder(Activity activity, int mode, ImageEngine engine) {
        this.activity = activity;
        this.mode = mode;
        this.engine = engine;
    }

    /** The authority of the FileProvider through which the camera writes its photo. */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /** The stand-in has no puzzle (collage) editor, so there is never a menu to show or hide. */
    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        return this;
    }

    public void start(int requestCode) {
        imageEngine = engine;
        Intent intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_MODE, mode)
                .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, fileProviderAuthority);
        activity.startActivityForResult(intent, requestCode);
    }
}
