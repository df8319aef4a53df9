package defaultpackage;

/**
 * Progress and result of a download, called on the main thread.
 */
public interface DownloadCallback<T> {

    default void onProgress(long total, long current) {
    }

    default void onSuccess(T result) {
    }

    default void onFailure(Throwable e) {
    }

    /*
     * Template packages (DownloadManager.startDownload): every registered callback hears the
     * progress (0..100) and failures of every package, keyed by package name, and keeps to the
     * package it names under one of these names.
     */

    default String getName() {
        return null;
    }

    default String getPkgName() {
        return getName();
    }

    default String getPackageName() {
        return getPkgName();
    }

    default String getResourceKey() {
        return getPackageName();
    }

    default void onProgress(String key, int progress) {
        onDownloadProgress(key, progress);
    }

    default void onDownloadProgress(String key, int progress) {
    }

    default void onFailed(String key) {
        onDownloadFailed(key);
    }

    default void onDownloadFailed(String key) {
        onError(key);
    }

    default void onError(String key) {
    }
}
