/*
 * Downscales image files and writes bitmaps as PNG under the app's files directory.
 * decodeSampledBitmap reads only the image bounds first, asks computeSampleSize for a subsampling
 * factor from screen density and a target side, then decodes at that factor. saveScaledImage
 * chains this with a write to a temp subdirectory and recycles the bitmap. The save methods differ
 * only in the subdirectory string they pass to saveBitmapToFile. Paths and screen metrics are
 * fixed in the static initializer, which reads the application context, so that context must exist
 * before the class is first used.
 */
package cn.jpush.im.android.progress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCompressor {
    private static final Object lock;
    private static final String cacheDir;
    /**
     * Public and non-final, so replacing it changes the density that every later sample-size
     * computation uses.
     */
    public static DisplayMetrics displayMetrics;
    private static final String[] strings;

    // Sample size is a power of two up to 8, above that a multiple of 8.
    public static int computeSampleSize(Options options, int rate) {
        float density = displayMetrics.density;
        ImLogger.log(strings[4], strings[6] + density + strings[3] + rate);
        // The target side in pixels, e.g. rate 150 at density 2.0 gives 300, so minSide is 90000
        // pixels.
        int targetPixels = (int) (rate * density);
        int minSide = (int) Math.pow(targetPixels, 2.0);
        double roughSide = (double) options.outWidth * (double) options.outHeight;
        // Ratio of image area to target area, square-rooted and rounded up: a 3000x2000 image
        // gives sqrt(6000000/90000) = 8.16, so 9.
        int initialSize = (minSide == -1) ? 1 : (int) Math.ceil(Math.sqrt(roughSide / (double) minSide));
        // How many whole target sides fit along the shorter dimension; for 3000x2000 with 300 that
        // is min(10, 6) = 6, and an image smaller than the target gives 0.
        int maxSize = (targetPixels == -1) ? 128 : (int) Math.min(Math
                .floor((double) options.outWidth / (double) targetPixels), Math
                .floor((double) options.outHeight / (double) targetPixels));
        // The factor becomes maxSize only when maxSize is at least initialSize; in the example 6
        // is less than 9, so 9 stays.
        if (maxSize >= initialSize) {
            if ((minSide == -1) && (targetPixels == -1)) {
                initialSize = 1;
            } else {
                if (targetPixels != -1) {
                    initialSize = maxSize;
                }
            }
        }
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            // Doubles until reaching initialSize, e.g. 3 becomes 4 and 1 stays 1.
            while (roundedSize < initialSize) {
                roundedSize = roundedSize << 1;
            }
        } else {
            // Rounds up to a multiple of 8: 9 becomes 16, so the 3000x2000 image decodes at about
            // 188x125.
            roundedSize = 8 * ((initialSize + 7) / 8);
        }
        ImLogger.log(strings[4], strings[2] + options.outWidth + strings[5] + options.outHeight);
        ImLogger.log(strings[4], strings[7] + roundedSize);
        return roundedSize;
    }

    public static synchronized Bitmap decodeSampledBitmap(String path, Options options, int rate) {
        if (options == null) {
            options = new Options();
        }

        // This bounds-only pass fills outWidth and outHeight on the caller's options, which stay
        // altered afterwards.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // A fresh Options keeps the caller's other settings out of the full decode.
        Options opts = new Options();
        opts.inSampleSize = computeSampleSize(options, rate);
        opts.outWidth = options.outWidth;
        opts.outHeight = options.outHeight;
        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, opts);
    }

    public static synchronized String saveBitmap(Bitmap bitmap, String filename) {
        String result = saveBitmapToFile(bitmap, strings[1], filename);
        return result;
    }

    private static synchronized String saveBitmapToFile(Bitmap bitmap, String path, String filename) {
        if (bitmap == null) return null;
        String result = null;
        FileOutputStream fos = null;
        try {
            // Segments are joined by plain concatenation, so any path separator has to come from
            // the strings or the filename.
            File fullPath = new File(cacheDir + "" + path);
            if (!fullPath.exists()) {
                fullPath.mkdirs();
            }
            File file = new File(fullPath.getAbsoluteFile() + "" + filename);
            // createNewFile keeps an existing file and the stream then truncates it, so reusing a
            // name overwrites.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            // Set only after a successful write; a null bitmap or an IOException yields null, and
            // the stream is closed either way.
            result = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String saveScaledImage(String sourceFilePath, Options options, String outFilePath) {
        Bitmap bitmap = decodeSampledBitmap(sourceFilePath, options, 150);
        String mCopyImagePath = null;
        if (bitmap != null) {
            mCopyImagePath = saveBitmapToTemp(bitmap, outFilePath);
            // Recycled after the save, so the decoded bitmap is never handed out.
            bitmap.recycle();
        }

        return mCopyImagePath;
    }

    public static synchronized String saveBitmapToCache(Bitmap bitmap, String fileName) {
        return saveBitmapToFile(bitmap, strings[0], fileName);
    }

    private static synchronized String saveBitmapToTemp(Bitmap bitmap, String filename) {
        return saveBitmapToFile(bitmap, strings[8], filename);
    }

    static {
        // Each string is XOR-decoded with a repeating five-value key.
        String tex = "";
        String[] decoded = new String[9];
        for (int way = 0; way < decoded.length; way++) {
            char[] chars = tex.toCharArray();
            int len = chars.length;
            int index = 0;
            do {
                char c = chars[index];
                switch (index % 5) {
                case 0:
                    chars[index] = (char) (c ^ 0x5d);
                    break;
                case 1:
                    chars[index] = (char) (c ^ 0x24);
                    break;
                case 2:
                    chars[index] = (char) (c ^ 0x48);
                    break;
                case 3:
                    chars[index] = (char) (c ^ 0x6d);
                    break;
                default:
                    chars[index] = (char) (c ^ 0x32);
                    break;
                }
                index++;
            } while (index < len);
            decoded[way] = (new String(chars)).intern();
        }
        strings = decoded;

        // The cache root is the app's files directory plus one decoded suffix, fixed for the life
        // of the process.
        StringBuilder builder = new StringBuilder().append(cn.jpush.im.android.AppContext.context.getFilesDir());
        String pkgDir1 = "";
        char[] dirChars = pkgDir1.toCharArray();
        int dirLen = dirChars.length;
        int i = 0;
        do {
            char c = dirChars[i];
            switch (i % 5) {
            case 0:
                dirChars[i] = (char) (c ^ 0x5d);
                break;
            case 1:
                dirChars[i] = (char) (c ^ 0x24);
                break;
            case 2:
                dirChars[i] = (char) (c ^ 0x48);
                break;
            case 3:
                dirChars[i] = (char) (c ^ 0x6d);
                break;
            default:
                dirChars[i] = (char) (c ^ 0x32);
                break;
            }
            i++;
        } while (i < dirLen);
        cacheDir = builder.append((new String(dirChars)).intern()).toString();

        // Captured once here; computeSampleSize reads density from it on every call.
        displayMetrics = cn.jpush.im.android.AppContext.context.getApplicationContext().getResources()
                .getDisplayMetrics();
        lock = new Object();
    }
}
