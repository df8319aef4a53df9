package defaultpackage;

/**
 * Controls one ad on an ad screen: display, click, download, install and open reports.
 */
public interface AdController2 {

    /**
     * Told what happens to the ad. The ad screens listen under different names for the same
     * events, so the controller calls every name of an event; each screen overrides its own.
     */
    interface AdEventListener<T extends AdEntity> {

        default void onShow(long id, T entity) {
        }

        default void onClick(T entity) {
        }

        default void onClose(T entity) {
        }

        default void onDownloadStart(long id, T entity) {
        }

        default void onAdDownloadStart(long id, T entity) {
        }

        default void onAdProgressStart(long id, T entity) {
        }

        default void onProgress(long id, T entity, float progress) {
        }

        default void onDownloadProgress(long id, T entity, float progress) {
        }

        default void updateDownloadProgress(long id, T entity, float progress) {
        }

        default void onDownloadFinish(long id, T entity, String path) {
        }

        default void onDownloadSucceed(long id, T entity, String path) {
        }

        default void onAdDownloadSuccess(long id, T entity, String path) {
        }

        default void onDownloadFailed(long id, T entity) {
        }

        default void onInstallStart(T entity) {
        }

        default void onAdInstallStart(T entity) {
        }

        default void onInstalled(T entity) {
        }

        default void onAdInstallFinish(T entity) {
        }

        default void onAdOpenReady(T entity) {
        }

        default void onAppActive(T entity) {
        }
    }
}
