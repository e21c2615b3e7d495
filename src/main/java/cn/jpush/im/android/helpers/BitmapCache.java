package cn.jpush.im.android.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Decoded avatars in memory, by avatar path, bounded by their size. */
public final class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizes are in KB to match the budget, so a bitmap under 1 KB counts as 0.
                    return value.getByteCount() / 1024;
                }
            };

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        // A null key gives null, because LruCache does not take null keys.
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // A null key or bitmap is ignored, because LruCache throws on either.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
