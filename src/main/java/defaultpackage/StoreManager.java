package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The template store: module "401" holds the categories, each category its templates. The store
 * file is fetched from the backend once and then read from the store directory.
 */
public class StoreManager extends StoreDataLoader {
    public static final String STORE_URL = "store/template.json";
    private static final String FILE_NAME = "template";
    private boolean fetching;

    private StoreManager() {
    }

    public static StoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The loaded store, for status and type lookups.
     */
    public static StoreManager readStoreFile() {
        return getInstance();
    }

    @Override
    protected StoreConfig createConfig() {
        return new StoreConfigBuilder(STORE_URL, FILE_NAME).build();
    }

    public void init() {
        startLoad();
    }

    /**
     * Before the first read the store file is downloaded into the store directory; a failed
     * download tells the listeners with no store loaded, and the next call tries again.
     */
    @Override
    public synchronized void startLoad() {
        // A fetch whose answer never came back (its process state was reset) does not block the next.
        if ((fetching && DownloadManager.getInstance().isDownloading(STORE_URL)) || rootModule != null) {
            return;
        }
        if (PreferenceHelper.getInstance().getBoolean("sp_save_data_v_1", false)) {
            super.startLoad();
            return;
        }
        fetching = true;
        DownloadRequest request = new DownloadRequest(STORE_URL);
        request.setFilePath(new File(new File(AppContext.getContext().getFilesDir(), ".store"), FILE_NAME).getPath());
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(DownloadRequest result) {
                PreferenceHelper.getInstance().putBoolean("sp_save_data_v_1", true);
                fetching = false;
                StoreManager.super.startLoad();
            }

            @Override
            public void onFailure(Throwable e) {
                fetching = false;
                notifyListeners(false);
            }
        });
    }

    /**
     * The templates that take exactly imageCount photos.
     */
    public List<StoreOnlineBean> getChildModules(int imageCount) {
        List<StoreOnlineBean> beans = new ArrayList<>();
        for (StoreOnlineBean bean : getStoreBeans(imageCount)) {
            if (imageCount == parseCount(bean.getParam())) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * The templates of every category that take at least minImageCount photos.
     */
    public List<StoreOnlineBean> getStoreBeans(int minImageCount) {
        List<StoreOnlineBean> beans = new ArrayList<>();
        StoreOnlineBean root = findModuleById("401");
        if (root != null) {
            for (StoreOnlineBean category : root.getChildModules()) {
                for (StoreOnlineBean bean : category.getChildModules()) {
                    if (parseCount(bean.getParam()) >= minImageCount) {
                        beans.add(bean);
                    }
                }
            }
        }
        return beans;
    }

    /**
     * Remembers that the template was offered free.
     */
    public void recordFree(StoreOnlineBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getPkgName())) {
            PreferenceHelper.getInstance().putBoolean("store_free_" + bean.getPkgName(), true);
        }
    }

    /**
     * The collage entry of a store template whose package is (or will be) at apkUrl; an empty
     * apkUrl or a caller's tag such as "check" stands for the package's place in MagazineCache.
     */
    public static MagazineBean toMagazineBean(StoreOnlineBean bean, String apkUrl) {
        if (TextUtils.isEmpty(apkUrl) || !new File(apkUrl).isAbsolute()) {
            apkUrl = MagazineCache.getInstance().getResPath(bean.getPkgName());
        }
        return new MagazineBean(null, bean.getPkgName(), bean.getName(), bean.getBanner(), apkUrl,
                parseCount(bean.getParam()), false, 0, bean.getType());
    }

    private static int parseCount(String param) {
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class InstanceHolder {
        private static final StoreManager INSTANCE = new StoreManager();
    }
}
