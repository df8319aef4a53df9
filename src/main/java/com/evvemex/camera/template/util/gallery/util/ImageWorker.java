/*
 * Holds an ImageCache for image-loading subclasses and runs cache maintenance on a separate
 * thread. initCache stores the parameters, creates a cache only when none exists yet, then starts
 * a TaskThread of type INIT_CACHE, which passes forceReDownload to the cache's exit-early setting.
 * TaskThread dispatches on its type code to one of the protected cache helpers, and each helper
 * does nothing while the cache is null. closeCacheInternal drops the reference after closing, so
 * later helper calls are no-ops until a cache is set or initialised again.
 */
package com.evvemex.camera.template.util.gallery.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import defaultpackage.ImageCache;

public abstract class ImageWorker {
    private boolean exitTasksEarly = false;
    private boolean pauseWork = false;
    protected boolean cacheEnabled = false;

    private final Object lock = new Object();
    private ImageCache imageCache;
    private ImageCache.CacheParams cacheParams;
    protected Resources resources;


    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    public void initCache(ImageCache.CacheParams cacheParams, boolean forceReDownload) {
        this.cacheParams = cacheParams;
        // An existing cache is kept as is, so a second initCache call replaces the stored params
        // but not the cache built from the earlier ones.
        if (imageCache == null) {
            imageCache = new ImageCache(this.cacheParams, forceReDownload);
        }
        // The thread runs asynchronously, so the exit-early flag may not be set yet when initCache
        // returns.
        new TaskThread(TaskThread.INIT_CACHE, forceReDownload).start();
    }


    public void setImageCache(ImageCache cache) {
        imageCache = cache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * 设置缓存的exitTasksEarly标志
     */
    protected void setExitTasksEarly(boolean exitTasksEarly) {
        if (imageCache != null) {
            imageCache.setExitTasksEarly(exitTasksEarly);
        }
    }

    /**
     * 清除缓存
     */
    protected void clearCacheInternal() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    /**
     * 刷新缓存
     */
    protected void flushCacheInternal() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    /**
     * 销毁缓存
     */
    protected void closeCacheInternal() {
        if (imageCache != null) {
            imageCache.close();
            // Clearing the reference makes every later helper call skip the closed cache.
            imageCache = null;
        }
    }

    public static class AsyncDrawable extends BitmapDrawable {
    }

    public class TaskThread extends Thread {
        int taskType;
        /**
         * Type codes read by run(); any other value makes the thread end without touching the
         * cache.
         */
        static final int CLEAR_CACHE = 0, INIT_CACHE = 1, FLUSH_CACHE = 2,
                CLOSE_CACHE = 3;
        boolean forceRefresh;

        public TaskThread(int type, boolean forceRefresh) {
            this.taskType = type;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void run() {
            switch (taskType) {
                case CLEAR_CACHE:
                    clearCacheInternal();
                    break;
                case INIT_CACHE:
                    setExitTasksEarly(forceRefresh);
                    break;
                case FLUSH_CACHE:
                    flushCacheInternal();
                    break;
                case CLOSE_CACHE:
                    closeCacheInternal();
                    break;
            }
        }
    }

}
