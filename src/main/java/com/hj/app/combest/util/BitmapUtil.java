/*
 * Decodes, downsamples, re-encodes and saves bitmaps, and turns content and document URIs into
 * file-system paths. Most decoding helpers run in two passes: a bounds-only decode fills outWidth
 * and outHeight, a sample size is derived from them, and then the real decode runs with that size.
 * Path lookups branch on URI scheme and provider authority, then read the "_data" column through
 * getDataColumn or an inline query. The static helpers need no instance, but the compress, scale
 * and save methods are instance methods of a class with no fields, so callers create a BitmapUtil
 * first; these methods end in saveBitmapToFile or compressBitmapToFile to write JPEG data.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.ui.download.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩，尺寸转换工具类
 */
public class BitmapUtil {

    /**
     * Returns 1 when the image already fits. Otherwise it doubles the sample size while both
     * halved sides, divided by it, still reach the request. Example with 2000x1200 and a 320x600
     * request: the halves are 1000x600; at 1 both pass, so the size becomes 2; at 2 the height
     * gives 300, below 600, so 2 is returned and the decode is about 1000x600. Needs options
     * filled by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while(halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 超过显示上限(4096像素)的图片等比缩小后再显示
     */
    public static Bitmap adjustBitmap(Bitmap bitmap) {
        int max = 4096;
        if (bitmap == null || (bitmap.getWidth() <= max && bitmap.getHeight() <= max)) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect ratio and brings the longer side to exactly 4096. For
        // example, 8192x2048 gives min(0.5, 2.0) = 0.5 and a new 4096x1024 bitmap.
        float scale = Math.min((float) max / bitmap.getWidth(), (float) max / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // is 27.5, plus 0.5 gives 28.
        return (int)(dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Decodes the full image at original size; any failure, such as a missing file or a
            // permission error, is printed and turned into null.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Reads only the "_data" column of the first matching row and returns null when the query
        // gives no cursor or no rows. The finally block closes the cursor even on the early
        // return. getColumnIndexOrThrow throws if the provider lacks that column, and that
        // exception reaches the caller.
        String column = "_data";
        String[] projection = new String[]{column};

        String path;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, projection, selection, selectionArgs, (String)null);
            if(cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(columnIndex);
                return path;
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    public static String getRealPathFromUri(Activity context, Uri contentUri) {
        if (context == null || contentUri == null) {
            return null;
        }
        String result = null;

        // 如果是4.4以上版本的话，不能简单解析uri，要区分类型
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // The id has the form volume:relative path. Only the "primary" volume is mapped,
                // to the external storage root plus the relative part, so "primary:DCIM/a.jpg"
                // becomes root + "/DCIM/a.jpg"; other volumes return null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    File downloadFile = Environment.getExternalStorageDirectory();
                    result = downloadFile.getAbsolutePath() + "/" + split[1];
                    return result;
                }
            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                // A "raw:" id already holds the path after its 4-character prefix. Any other id
                // must be numeric, and a non-numeric one ends in NumberFormatException and null.
                if (id != null && id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    result = getDataColumn(context, uri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
                return result;
            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // An id like "image:42" picks the images table by its type prefix and matches the
                // row whose _id is 42.
                String[] split = docId.split(":");
                String type = split[0];

                Uri mediaUri = null;
                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                result = getDataColumn(context, mediaUri, selection, selectionArgs);
                return result;
            }

        } else {        // 非文档类型Uri或4.4以下系统
            String scheme = contentUri.getScheme();
            if ("content".equalsIgnoreCase(scheme)) {
                // For that authority the last path segment is returned instead of a "_data"
                // lookup. Other content URIs are queried directly, file URIs return their path,
                // and any other scheme gives null.
                if (isGooglePhotosUri(contentUri)) {
                    result = contentUri.getLastPathSegment();
                } else {
                    result = getDataColumn(context, contentUri, null, null);
                }
                return result;
            } else if ("file".equalsIgnoreCase(scheme)) {
                result = contentUri.getPath();
                return result;
            }
        }
        return null;
    }

    private static int highestPowerOf2(double ratio) {
        // Floors the ratio and keeps its top set bit, so 5.0 and 6.0 both give 4. Ratios under 1
        // floor to 0, whose highest bit is 0, and are mapped to 1.
        return Integer.highestOneBit((int)Math.floor(ratio)) == 0?1: Integer.highestOneBit((int)Math.floor(ratio));
    }

    public static String getFilePath(Context context, Uri uri) {
        if(uri == null) {
            return null;
        } else {
            String scheme = uri.getScheme();
            String path = null;
            // A URI without a scheme is treated like a file URI; schemes other than file and
            // content leave path null.
            if(scheme == null) {
                path = uri.getPath();
            } else if("file".equals(scheme)) {
                path = uri.getPath();
            } else if("content".equals(scheme)) {
                String[] projection = new String[]{"_data"};
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, projection, (String)null, (String[])null, (String)null);
                if(cursor != null) {
                    if(cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the column is absent, which leaves path
                        // null instead of throwing as getDataColumn does.
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if(columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }

                    cursor.close();
                }
            }

            return path;
        }
    }

    public static Bitmap getSmallBitmap(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, the 320x600 request sets the sample size,
            // and the second pass decodes the pixels. An empty path returns null before any
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sampleSize = calculateInSampleSize(options, 320, 600);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            return bitmap;
        }
    }

    public static Bitmap getScaledBitmapFromUri(Context context, Uri uri, int maxSize) throws FileNotFoundException, IOException {
        ContentResolver resolver = context.getContentResolver();
        // The bounds decode consumes the stream, so it is closed here and a fresh one is opened
        // for the pixel decode further down.
        InputStream input = resolver.openInputStream(uri);
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        boundsOptions.inDither = true;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        boundsOptions.inPreferredConfig = config;
        BitmapFactory.decodeStream(input, null, boundsOptions);
        if(input != null) {
            input.close();
        }

        int outWidth = boundsOptions.outWidth;
        int invalid = -1;
        // The decoder leaves outWidth and outHeight at -1 when it cannot read the image header, so
        // null is returned before any sizing.
        if(outWidth == invalid || boundsOptions.outHeight == invalid) {
            return null;
        }

        double ratio = 1.0D;
        int maxSide = boundsOptions.outWidth;
        int outHeight = boundsOptions.outHeight;
        if(outHeight > maxSide) {
            maxSide = outHeight;
        }

        // The division truncates: maxSide 3000 with maxSize 1024 gives 2, and 7000 gives 6, which
        // highestPowerOf2 lowers to 4. maxSize must be non-zero, since zero throws
        // ArithmeticException here when the image has a side.
        if(maxSide > maxSize) {
            // 整数相除
            ratio = maxSide / maxSize;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        int sampleSize = highestPowerOf2(ratio);
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inDither = true;
        Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPreferredConfig = decodeConfig;
        ContentResolver decodeResolver = context.getContentResolver();
        input = decodeResolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, decodeOptions);
        if(input != null) {
            input.close();
        }

        return bitmap;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean saveShareImage(String filename, byte[] buffer) {
        String shareImagePath;
        // "mounted" is what getExternalStorageState reports when external storage is usable; in
        // any other state nothing is written and false is returned.
        boolean flag = Environment.getExternalStorageState().equals("mounted");
        FileOutputStream out = null;
        if (flag == true) {
            try {
                shareImagePath = FileUtils
                        .getShareImageCache(MyApplication.getInstance());
                File file = new File(shareImagePath);
                if (!file.exists()) {
                    // Missing directories are created first. The file name is then joined with a
                    // slash, and an existing file with that name is overwritten.
                    file.mkdirs();
                }
                String realPath = shareImagePath + "/" + filename;
                out = new FileOutputStream(realPath);
                out.write(buffer);
                // true is returned once the bytes are written; the finally block still closes the
                // stream, and a close failure is only printed.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 图片质量压缩
     * @param srcBitmap 源bitmap文件
     * @param dstPath 保存的路径
     * @param sizeLimit 文件存储大小KB
     * @throws IOException
     */
    public void compressBitmapToFile(Bitmap srcBitmap, String dstPath, int sizeLimit) throws IOException {
        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //设置位图的压缩格式、质量和输出流
        int quality = 100;
        // Starts at quality 100 and lowers it by 10 until the encoded size in whole KB, rounded
        // down, is at most sizeLimit; with sizeLimit 200, a 900 KB encoding is redone at 90, 80
        // and so on. When quality reaches 0 the loop stops, and that data is written even if still
        // over the limit.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > sizeLimit && quality > 0) {//循环判断压缩后图片是否大于sizeLimit KB，大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            //第一个参数：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//将压缩后的图片保存到baos中
        }
        //创建一个指定路径和内容的的文件
        FileOutputStream fos = null;
        // An IOException from opening, writing or flushing propagates to the caller.
        fos = new FileOutputStream(dstPath);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    /**
     * 直接从文件进行质量压缩
     * @param srcPath 文件
     * @param desPath 保存的路径
     * @param sizeLimit 文件存储大小KB
     * @param destroySrc 是否删除原文件
     * @throws IOException
     */
    public void compressImageFile(String srcPath, String desPath, int sizeLimit, boolean destroySrc) throws IOException {
        // The source file is deleted only after the compressed copy is written, because an
        // exception from decoding or compression leaves this method before the delete.
        Bitmap bitmap = decodeBitmapFile(srcPath);
        compressBitmapToFile(bitmap, desPath, sizeLimit);
        if (destroySrc){
            File file = new File(srcPath);
            if (file.exists()){
                //删除文件
                file.delete();
            }
        }
    }

    public Bitmap decodeBitmapFile(String filePath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 直接读入图片内容
        newOpts.inJustDecodeBounds = false;
        // Decodes at full resolution (sample size 1) in RGB_565, which stores 2 bytes per pixel
        // and has no alpha channel.
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        int insampleSizes = 1;
        newOpts.inSampleSize = insampleSizes;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, newOpts);
    }

    /**
     * srcBitmap按照尺寸大小进行压缩，质量压缩
     * @param srcBitmap srcBitmap
     * @param ww 压缩后的宽度
     * @param hh 压缩后的高度
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap,float ww,float hh){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Round-trips the bitmap through JPEG bytes so it can be decoded with a sample size. If
        // the quality-100 encoding is above 1024 KB, it is redone once at quality 50.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            ///第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int sampleSize = 1;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hz = 1f;
        float ww2 = ww;
        float hh2 = hh;
        // Only the longer side is compared with its target, so square images and images within the
        // target keep sample size 1. Example: 4000x3000 with ww 800 gives 4000/800 = 5.0 and
        // inSampleSize 5.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            hz = (w/ww2);
            sampleSize = (int) hz;
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            hz = (h/hh2);
            sampleSize = (int) hz;
        }
        // Keeps the sample size at least 1 whatever ratio the targets produce.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        newOpts.inSampleSize = sampleSize;//设置缩放比例
        // A new stream over the same bytes is needed because the bounds decode consumed the first
        // one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * 这里直接对文件进行缩放
     * @param srcPath 源文件路径
     * @param ww 缩放后的宽度
     * @param hh 缩放后的高度
     * @return 缩放后的bitmap
     */
    public Bitmap scaleBitmapFile(String srcPath, float ww, float hh) {
        // 新建BitmapFactory.Options();
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // Same sizing as scaleBitmap, but read straight from the file with no JPEG round trip;
        // this first decode returns no pixels and only fills outWidth and outHeight.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hz = 1f;
        float ww2 = ww;
        float hh2 = hh;
        float size = 1f;
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            hz = (w / ww2);
            size = hz;
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            hz = (h / hh2);
            size = hz;
        }
        // The ratio is truncated, so 2.9 becomes 2 and the result can stay larger than ww by hh;
        // values under 1 are raised to 1.
        int be = (int) size;
        if (be <= 0){
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，这次options.inJustDecodeBounds已设为false
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * 先对 srcBitmap进行缩放压缩，然后保存到文件中
     * @param srcBitmap 源bitmap
     * @param dstPath 保存的路径
     * @param ww 压缩后的宽度
     * @param hh 压缩后的高度
     * @throws FileNotFoundException
     */
    public void saveScaledBitmap(Bitmap srcBitmap, String dstPath, float ww, float hh) throws FileNotFoundException {
        // Scales, then writes JPEG at quality 100 whatever extension dstPath has.
        Bitmap bitmap = scaleBitmap(srcBitmap, ww, hh);
        saveBitmapToFile(bitmap, dstPath);
    }

    /**
     * 先缩放图片文件再保存
     * @param srcPath 源文件路径
     * @param desPath 保存的路径
     * @param ww 缩放后的宽度
     * @param hh 缩放后的高度
     * @param destroySrc 是否删除原文件
     * @throws FileNotFoundException
     */
    public void scaleImageFile(String srcPath, String desPath, float ww, float hh, boolean destroySrc) throws FileNotFoundException {
        // As in compressImageFile, the source is deleted only after the scaled copy is saved
        // without an exception.
        Bitmap bitmap = scaleBitmapFile(srcPath, ww, hh);
        saveBitmapToFile(bitmap, desPath);
        if (destroySrc){
            File file = new File(srcPath);
            if (file.exists()){
                //删除文件
                file.delete();
            }
        }
    }

    /**
     * 直接保存 bitmap到文件中
     * @param bitmap 要保存的bitmap
     * @param dstPath 保存的路径
     * @throws FileNotFoundException
     */
    public void saveBitmapToFile(Bitmap bitmap, String dstPath) throws FileNotFoundException {
        // Opening the stream throws FileNotFoundException before any encoding. Once it is open,
        // the finally block closes it even if compress fails, and close errors are only printed.
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//压缩到out同时设置100图片质量
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
