/*
 * Routes download-ad events either to UploadEventManager's cache or to the debug log. Show,
 * download start and install go to the cache with scene "tosdk", a page name, the entity id,
 * action 1 and a position. CoinAdRequest events use the download list page and the request's
 * placement. AdSlot events use the reward page and the slot id. Progress, finish and failure are
 * only logged, and no method reads its task id.
 */
package defaultpackage;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * Ad statistics of the download ads (UploadEventManager): shows, downloads and installs of the
 * coin download screen's ads ("to_download_list") and of the reward screen's ("to_reward").
 */
public class DownloadReporter {

    private static final String SCENE = "tosdk";
    private static final String DOWNLOAD_LIST = "to_download_list";
    private static final String REWARD = "to_reward";
    private static final int ACTION_DOWNLOAD = 1;

    /**
     * A null entity gives an empty id instead of throwing, but the request or slot passed in must
     * not be null.
     */
    private static String id(StyleAdEntity entity) {
        return entity == null ? "" : entity.WWwwWwwW;
    }

    public static void reportShow(long taskId, CoinAdRequest request) {
        UploadEventManager.getInstance().cacheShow(SCENE, DOWNLOAD_LIST, id(request.getEntity()), ACTION_DOWNLOAD, request.getPlacement(), "");
    }

    public static void reportProgress(long taskId, float progress, CoinAdRequest request) {
        // Progress is a fraction, and the cast truncates: 0.456 logs as 45%.
        Logger.debug("download", id(request.getEntity()) + " " + (int) (progress * 100) + "%");
    }

    public static void reportDownloadStart(long taskId, CoinAdRequest request) {
        UploadEventManager.getInstance().cacheDownload(SCENE, DOWNLOAD_LIST, id(request.getEntity()), ACTION_DOWNLOAD, request.getPlacement(), "");
    }

    public static void reportDownloadFinish(long taskId, CoinAdRequest request, String path) {
        Logger.debug("download", id(request.getEntity()) + " done: " + path);
    }

    public static void reportInstalled(CoinAdRequest request) {
        UploadEventManager.getInstance().cacheInstall(SCENE, DOWNLOAD_LIST, id(request.getEntity()), ACTION_DOWNLOAD, request.getPlacement(), "");
    }

    /**
     * The same install event as above, but booked under the reward page with the slot's id in
     * place of a placement.
     */
    public static void reportInstalled(AdSlot slot) {
        UploadEventManager.getInstance().cacheInstall(SCENE, REWARD, id(slot.getAdEntity()), ACTION_DOWNLOAD, slot.getSlotId(), "");
    }

    public static void reportDownloadProgress(long taskId, float progress, AdSlot slot) {
        Logger.debug("download", id(slot.getAdEntity()) + " " + (int) (progress * 100) + "%");
    }

    public static void reportDownloadFailed(long taskId, AdSlot slot) {
        Logger.debug("download", id(slot.getAdEntity()) + " failed");
    }

    public static void reportDownloadStart(long taskId, AdSlot slot) {
        UploadEventManager.getInstance().cacheDownload(SCENE, REWARD, id(slot.getAdEntity()), ACTION_DOWNLOAD, slot.getSlotId(), "");
    }

    public static void reportDownloadSucceed(long taskId, AdSlot slot, String path) {
        Logger.debug("download", id(slot.getAdEntity()) + " done: " + path);
    }
}
