package defaultpackage;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of decoded images, bounded by the bytes of their bitmaps.
 */
public class ImageCache {
    private LruCache<String, BitmapDrawable> memoryCache;
    private boolean exitTasksEarly;

    public ImageCache(CacheParams cacheParams, boolean forceReDownload) {
        memoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
        if (forceReDownload) {
            clearCache();
        }
    }

    /**
     * While set, nothing new is stored.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Nothing is pending in a memory cache.
     */
    public void flush() {
    }

    public void close() {
        clearCache();
        memoryCache = null;
    }

    public static class CacheParams {
        /** Bytes the memory cache may hold; an eighth of the heap by default. */
        public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    }
}
