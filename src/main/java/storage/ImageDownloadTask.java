/*
 * Downloads an image with Glide and saves it as a JPEG in a subfolder of the shared Pictures
 * directory, then reports the outcome to a callback. run loads the bitmap, and saveToGallery
 * writes it and records the path in the file field. run then checks that field to decide between
 * success and failure. The media scanner is told about the new file so galleries can list it.
 */
package storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.hj.app.combest.capabilities.cache.ImageDownLoadCallBack;
import com.hj.app.combest.jpush.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDownloadTask implements Runnable {

    private static final String TAG = "DownloadImageService";

    public static final String GIF_EXTENSION = ".gif";
    public static final String JPG_EXTENSION = ".jpg";

    private Context context;
    private String url;
    private ImageDownLoadCallBack callback;
    private String extension;

    private File file;

    public ImageDownloadTask(Context context, String url, ImageDownLoadCallBack callback) {
        this.url = url;
        this.callback = callback;
        this.context = context;
        // Chosen from the URL's ending: ".gif" keeps ".gif", and anything else gets ".jpg".
        this.extension = url.endsWith(GIF_EXTENSION) ? GIF_EXTENSION : JPG_EXTENSION;
    }

    public void saveToGallery(Context context, Bitmap bmp) {

        Logger.d(TAG, "start download");
        String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File appDir = new File(storePath, "ExamplePictures");
        if(!appDir.exists()) {
            appDir.mkdirs();
            Logger.d(TAG, "new create file");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Names come from the current time to the second, so two saves in the same second share a
        // name and the later one overwrites the earlier.
        String fileName = format.format(new Date()) + JPG_EXTENSION;
        file = new File(appDir, fileName);
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the bitmap is always written as JPEG
            // whatever the source format.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Logger.d(TAG, "write file");
            outputStream.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.d(TAG, "download complete");
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }

    @Override
    public void run() {

        Bitmap bitmap = null;

        // get() blocks until Glide finishes loading, so run belongs on a background thread.
        try {
            // Integer.MIN_VALUE requests the image at its original size
            bitmap = Glide.with(this.context)
                    .asBitmap()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

            if (bitmap != null) {
                saveToGallery(this.context, bitmap);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Success needs both a loaded bitmap and a file on disk; any other outcome, including
            // a thrown exception, is reported as a failure.
            if(bitmap != null && file.exists()) {
                callback.onDownLoadSuccess(bitmap);
            }
            else {
                callback.onDownLoadFailed();
            }
        }
    }
}
