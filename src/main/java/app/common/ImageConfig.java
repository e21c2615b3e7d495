/*
 * Holds image constants plus one helper that returns the head-image folder path under the app's
 * external files directory named SleepCare, ending in a separator so a file name can be appended
 * directly.
 */
package app.common;

import android.content.Context;

import java.io.File;

public class ImageConfig {

    public static final String FACE_IMAGE_FILE_NAME = "faceImage.png";

    public static String getHeadImageDir(Context context) {
        return context.getExternalFilesDir("SleepCare").getAbsolutePath()
            + File.separator+"head"+File.separator;
    }

    public static final int IMAGE_SOURCE_CAMERA=1;
    public static final int IMAGE_SOURCE_GALLERY=2;
    public static final String REQUEST_FAILED_TIP="请求失败，请稍后再试";

    public static final int MAX_IMAGE_WIDTH=1000;
    public static final int MAX_IMAGE_HEIGHT=2000;

}
