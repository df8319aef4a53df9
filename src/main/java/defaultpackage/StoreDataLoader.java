/*
 * Loads a store catalogue from a file in the app's files directory into a tree of StoreOnlineBean
 * nodes and answers lookups on that tree. Subclasses supply a StoreConfig from createConfig, built
 * with StoreConfigBuilder, which fixes the file name. startLoad hands the work to ThreadPool: the
 * first run copies a bundled asset to the store file and sets a preference flag, and later runs
 * read the saved file. Either way the text is decoded under fileLock's read lock, parsed into
 * rootModule, and listeners are then told from a posted task.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.money.common.utils.thread.ThreadPool;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StoreDataLoader {
    protected static final String LOG_TAG = "defaultpackage.aul";
    /**
     * Root of the parsed tree: null until a parse succeeds, and once set, startLoad skips loading.
     * It is written on a pool thread and read by the lookup methods without locking.
     */
    protected StoreOnlineBean rootModule;

    private StoreConfig config;

    /**
     * createConfig runs inside this base constructor, before any subclass field initializers, so
     * an override must not depend on subclass fields; a null result throws at once.
     */
    protected StoreDataLoader() {
        config = createConfig();
        if (config == null) {
            throw new NullPointerException("config不能为空");
        }

        // The directory is created if absent, and a SecurityException from mkdirs is ignored, so
        // storeDir is recorded even when the directory could not be made.
        File file = new File(AppContext.getContext().getFilesDir(),
                "/" + ".store");
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (SecurityException e) {
            }
        }
        storeDir = file.getAbsolutePath();
        lastUpdateTime = 0;
        lastRequestTime = 0;
    }

    protected abstract StoreConfig createConfig();

    /**
     * Fills a StoreConfig from a source path and a name; build() then supplies defaults for fields
     * still null or zero.
     */
    public static class StoreConfigBuilder {
        private StoreConfig config;
        public StoreConfigBuilder(String sourcePath, String name) {
            config = new StoreConfig();
            config.setSourcePath(sourcePath);
            config.setName(name);
        }

        public StoreConfigBuilder withTestPath(String path) {
            config.setTestPath(path);
            return this;
        }

        /**
         * Defaults derive from the name. For "homepage", the file name becomes "homepage", the
         * update key "store_last_update_homepage", the time key "store_request_last_time_homepage"
         * and the count key "store_request_counthomepage". A zero max count becomes 3, and a zero
         * interval becomes 4 × 3600 × 1000 = 14,400,000 ms, so an explicit 0 cannot be kept.
         */
        public StoreConfig build() {
            if (config.getFileName() == null) {
                config.setFileName(config.getName());
            }

            if (config.getDefaultTestPath() == null) {
                config.setTestPath(config.getDefaultSourcePath());
            }

            if (config.getLastUpdateKey() == null) {
                config.setLastUpdateKey("store_last_update_" + config.getName());
            }

            if (config.getRequestTimeKey() == null) {
                config.setRequestTimeKey("store_request_last_time_" + config.getName());
            }

            if (config.getRequestCountKey() == null) {
                config.setRequestCountKey("store_request_count" + config.getName());
            }

            if (config.getMaxRequestCount() == 0) {
                config.setMaxRequestCount(3);
            }

            if (config.getRequestIntervalMillis() == 0) {
                config.setRequestIntervalMillis(4 * 3600 * 1000); // 4小时
            }

            return config;
        }
    }

    /**
     * Settings holder with a private constructor, so instances come only from StoreConfigBuilder.
     */
    public static class StoreConfig {
        private String sourcePath;
        private String testPath;

        private String name;

        private String lastUpdateKey;

        private String requestCountKey;
        private String requestTimeKey;

        private long requestIntervalMillis;
        private int maxRequestCount;
        /**
         * Name of the store file under storeDir, used both by the asset copy and by readStoreFile.
         */
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        private StoreConfig() {
        }

        public String getDefaultSourcePath() {
            return "";
        }

        public String getDefaultTestPath() {
            return "";
        }

        public void setSourcePath(String path) {
            sourcePath = path;
        }

        public void setTestPath(String path) {
            testPath = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLastUpdateKey() {
            return lastUpdateKey;
        }

        public void setLastUpdateKey(String lastUpdateKey) {
            this.lastUpdateKey = lastUpdateKey;
        }

        public String getRequestTimeKey() {
            return requestTimeKey;
        }

        public void setRequestTimeKey(String requestTimeKey) {
            this.requestTimeKey = requestTimeKey;
        }

        public long getRequestIntervalMillis() {
            return requestIntervalMillis;
        }

        public void setRequestIntervalMillis(long requestIntervalMillis) {
            this.requestIntervalMillis = requestIntervalMillis;
        }

        public int getMaxRequestCount() {
            return maxRequestCount;
        }

        public void setMaxRequestCount(int maxRequestCount) {
            this.maxRequestCount = maxRequestCount;
        }

        public String getRequestCountKey() {
            return requestCountKey;
        }

        public void setRequestCountKey(String requestCountKey) {
            this.requestCountKey = requestCountKey;
        }
    }

    /**
     * Absolute path of the .store directory, fixed in the constructor.
     */
    private String storeDir;
    private boolean needsRefresh;
    /**
     * True while the first-run asset copy is in progress; startLoad refuses to begin another load
     * meanwhile. It is written on the worker thread without synchronization.
     */
    private boolean downloadPending;
    /**
     * Package-visible lock guarding the store file; readStoreFile takes the read side, so any
     * holder of the write side blocks reads until it releases.
     */
    final ReentrantReadWriteLock fileLock = new ReentrantReadWriteLock();
    /**
     * Created lazily on the first add, and copy-on-write so the notifier can iterate while
     * listeners are added or removed.
     */
    private List<StoreUpdateListener> listeners;

    private long lastUpdateTime;
    private long lastRequestTime;

    public interface StoreUpdateListener {
        void onStoreUpdated(boolean background);
    }

    /**
     * Null listeners are ignored, and adding the same listener twice gives it two callbacks per
     * notification.
     */
    public synchronized void addListener(StoreUpdateListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * remove drops only one occurrence when a listener was added more than once.
     */
    public synchronized void removeListener(StoreUpdateListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * The lock covers only posting the task. The loop runs later on a pool thread over a snapshot
     * of the copy-on-write list, so callbacks may add or remove listeners without disturbing the
     * current round.
     */
    protected synchronized void notifyListeners(final boolean background) {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                if (listeners == null) {
                    return;
                }

                for (StoreUpdateListener listener : listeners) {
                    listener.onStoreUpdated(background);
                }
            }
        });
    }

    /**
     * Returns true at most once each time needsRefresh is set, clearing it; every other path
     * returns false.
     */
    public boolean consumeRefresh() {
        if (needsRefresh) {
            needsRefresh = false;
            return true;
        }

        if (downloadPending) {
            return false;
        }

        return false;
    }

    /**
     * Hook called by parseStore after prepareBean. Its return value is discarded, so an override
     * takes effect only by changing the bean it receives.
     */
    protected StoreOnlineBean transformBean(StoreOnlineBean bean) {
        return bean;
    }

    /**
     * Returns at once while a first-run copy is pending or once a tree is loaded. All file work
     * goes to ThreadPool, so the tree is not ready when this method returns and callers learn of
     * it through a listener callback.
     */
    public void startLoad() {
        if (downloadPending || rootModule != null) {
            return;
        }

        AdController.isEnabled();
        // 首次加载时从 assets 复制数据，否则直接读取已保存的文件
        boolean savedData = PreferenceHelper.getInstance().getBoolean("sp_save_data_v_1", false);
        // A true flag means an earlier run already copied the asset, so the saved file is read
        // directly.
        if (savedData) {
            ThreadPool.execute(() -> refreshAfterCopy());
        } else {
            // Set before the task is queued, so a second startLoad in the meantime returns early.
            downloadPending = true;
            ThreadPool.execute(() -> {
                copyAssetsToStore();
            });
        }
    }

    /**
     * The asset is chosen by AdController.isEnabled() and written to storeDir under the configured
     * file name.
     */
    private void copyAssetsToStore() {
        if (AdController.isEnabled()) {
            PhotoStorage.copyAssetFile(AppContext.getContext().getAssets(), "tmpjsc",
                    storeDir + File.separator + config.getFileName());
        } else {
            PhotoStorage.copyAssetFile(AppContext.getContext().getAssets(), "tmpjs",
                    storeDir + File.separator + config.getFileName());
        }

        // The flag is stored before reading, so later starts read the saved file even if this
        // parse fails.
        PreferenceHelper.getInstance().putBoolean("sp_save_data_v_1", true);
        readStoreFile();
        notifyListeners(false);
        // Cleared only after reading and posting the notification; until then startLoad keeps
        // returning early.
        downloadPending = false;
    }

    private void refreshAfterCopy() {
        readStoreFile();
        notifyListeners(false);
    }

    /**
     * Only the file read and the StringCodec decode happen under the read lock; parsing runs after
     * release. Empty or missing text leaves rootModule unchanged, and both callers still notify
     * listeners afterwards.
     */
    private void readStoreFile() {
        String text = null;
        fileLock.readLock().lock();
        try {
            text = PhotoStorage.readFile(
                    new File(storeDir, config.getFileName()).getAbsolutePath());
            if (!TextUtils.isEmpty(text)) {
                text = StringCodec.decode(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fileLock.readLock().unlock();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        parseStore(text);
    }

    /**
     * Invalid JSON logs the exception and returns false, keeping the previous rootModule. On
     * success, prepareBean and then transformBean run before the tree becomes visible through
     * rootModule.
     */
    protected boolean parseStore(String text) {
        JSONObject object = null;
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) {
            return false;
        }

        StoreOnlineBean bean = prepareBean(StoreOnlineBean.parse(object, null));
        transformBean(bean);
        rootModule = bean;
        return true;
    }

    /**
     * Hook whose returned bean becomes the root, so, unlike transformBean, an override may
     * substitute a different object.
     */
    protected StoreOnlineBean prepareBean(StoreOnlineBean bean) {
        return bean;
    }

    /**
     * Breadth-first search from rootModule. With duplicate ids, the match nearest the root wins,
     * and among matches at the same depth the earlier child wins. A null id or an unloaded tree
     * gives null.
     */
    public StoreOnlineBean findModuleById(String id) {
        if (rootModule == null || id == null) {
            return null;
        }

        if (TextUtils.equals(rootModule.getId(), id)) {
            return rootModule;
        }

        // LinkedList used as a FIFO queue: offer appends and poll takes the head.
        LinkedList<StoreOnlineBean> alivers = new LinkedList<>();
        alivers.offer(rootModule);
        while (!alivers.isEmpty()) {
            StoreOnlineBean bean = alivers.poll();
            if (TextUtils.equals(bean.getId(), id)) {
                return bean;
            }

            List<StoreOnlineBean> childModules = bean.getChildModules();
            if (childModules == null || childModules.size() <= 0) {
                continue;
            }

            for (StoreOnlineBean temp : childModules) {
                alivers.offer(temp);
            }
        }

        return null;
    }

    /**
     * Same breadth-first walk, but each node's children are tested, and the node holding the first
     * matching child is returned. The root's own id yields null, since no node lists it as a
     * child.
     */
    public StoreOnlineBean findParentById(String id) {
        if (rootModule == null || id == null) {
            return null;
        }

        LinkedList<StoreOnlineBean> alivers = new LinkedList<>();
        alivers.offer(rootModule);
        while (!alivers.isEmpty()) {
            StoreOnlineBean bean = alivers.poll();
            List<StoreOnlineBean> childModules = bean.getChildModules();
            if (childModules == null || childModules.size() <= 0) {
                continue;
            }

            for (StoreOnlineBean temp : childModules) {
                if (TextUtils.equals(temp.getId(), id)) {
                    return bean;
                }

                alivers.offer(temp);
            }
        }

        return null;
    }

    /**
     * Maps a node to a type code by name: "filter" 1, "sticker" 3, "background" 4, "template" 5,
     * "gif" 6, "action banner" 7. Any other name retries with its parent, so an item under a
     * "sticker" module gives 3. A root with no matching name gets a null parent and returns 0.
     * Each step runs a full findParentById walk.
     */
    public int getModuleType(StoreOnlineBean bean) {
        if (bean == null) {
            return 0;
        }

        if (TextUtils.equals(bean.getName(), "filter")) {
            return 1;
        } else if (TextUtils.equals(bean.getName(), "sticker")) {
            return 3;
        } else if (TextUtils.equals(bean.getName(), "template")) {
            return 5;
        } else if (TextUtils.equals(bean.getName(), "background")) {
            return 4;
        } else if (TextUtils.equals(bean.getName(), "gif")) {
            return 6;
        } else if (TextUtils.equals(bean.getName(), "action banner")) {
            return 7;
        }

        return getModuleType(findParentById(bean.getId()));
    }

    /**
     * Climbs parents until it reaches a node named filter, sticker, template or background. gif
     * and action banner nodes are not stops here, so their items climb past them and return null
     * if no listed name lies above.
     */
    public StoreOnlineBean findTopLevelModule(StoreOnlineBean bean) {
        if (bean == null) {
            return null;
        }

        if (TextUtils.equals(bean.getName(), "filter")
                || TextUtils.equals(bean.getName(), "sticker")
                || TextUtils.equals(bean.getName(), "template")
                || TextUtils.equals(bean.getName(), "background")) {
            return bean;
        }

        return findTopLevelModule(findParentById(bean.getId()));
    }

    /**
     * Alias of findModuleById.
     */
    public StoreOnlineBean findBean(String id) {
        return findModuleById(id);
    }

    /**
     * Alias of getModuleType.
     */
    public int getStoreType(StoreOnlineBean bean) {
        return getModuleType(bean);
    }

    /**
     * 1 for an installed template, 2 for one recorded free (StoreManager.recordFree), else 0.
     */
    public int getStatus(StoreOnlineBean bean) {
        if (isInstalled(bean)) {
            return 1;
        }
        return bean != null && PreferenceHelper.getInstance().getBoolean("store_free_" + bean.getPkgName(), false) ? 2 : 0;
    }

    /**
     * A bean counts as installed when MagazineCache holds its package name; a null bean counts as
     * not installed.
     */
    public static boolean isInstalled(StoreOnlineBean bean) {
        if (bean == null) {
            return false;
        }

        return MagazineCache.getInstance().containsPackageName(bean.getPkgName());
    }

    /**
     * Same check as isInstalled, taking the package name directly.
     */
    public static boolean isPackageNameInstalled(String pkgName) {
        if (pkgName == null) {
            return false;
        }

        return MagazineCache.getInstance().containsPackageName(pkgName);
    }
}
