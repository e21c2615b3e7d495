package com.hj.app.combest.chat.pickerimage.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hj.app.combest.chat.pickerimage.model.PhotoInfo;
import com.hj.app.combest.chat.pickerimage.model.PickerContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 把选图结果逐张交给发送回调；非原图时先缩小到长边不超过 MAX_SIDE 再压缩成JPEG
 */
public class SendImageHelper {
    /**
     * Longest side, in pixels, that a non-original image may keep after downsampling.
     */
    private static final int MAX_SIDE = 1280;

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        boolean isOrig = data.getBooleanExtra(PickerContract.EXTRA_IS_ORIGINAL, false);
        List<PhotoInfo> photos = PickerContract.getPhotos(data);
        // If the intent has no photo list, nothing is sent.
        if (photos == null) {
            return;
        }
        for (PhotoInfo photo : photos) {
            File file = new File(photo.getAbsolutePath());
            // One callback per photo, in list order. isOrig is passed through unchanged.
            callback.sendImage(isOrig ? file : scaled(file), isOrig);
        }
    }

    private static File scaled(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: 4000×3000 gives 4, which is 1000 px.
        // If the bounds decode fails the sizes are -1, so the loop is skipped and the null bitmap
        // below returns the original file.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        File out = new File(StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Writes JPEG at quality 80 into a new temp file. On a write error the unscaled file
            // is sent instead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            return file;
        }
    }
}
