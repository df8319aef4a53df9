/*
 * Lazily created, process-wide cache of the child modules of store module "401" and of their
 * names. getBeans queries StoreManager until it gets a non-empty list, and getNames builds its
 * list from getBeans once. Both methods return new lists.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块缓存
 */
public class StoreModuleCache {

    private static volatile StoreModuleCache instance;

    /**
     * Double-checked locking; the volatile field makes sure other threads see the fully built
     * instance.
     */
    public static StoreModuleCache getInstance() {
        if (instance == null) {
            synchronized (StoreModuleCache.class) {
                if (instance == null) {
                    instance = new StoreModuleCache();
                }
            }
        }
        return instance;
    }

    private StoreModuleCache() {
    }

    private List<StoreOnlineBean> beans = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    public List<StoreOnlineBean> getBeans() {
        // While the list is empty, each call queries StoreManager again, so a missing root is
        // retried on the next call.
        if (beans.isEmpty()) {
            StoreOnlineBean root = StoreManager.getInstance().findModuleById("401");
            beans = root == null ? beans : root.getChildModules();
        }
        // A new list is returned, so callers can change it without touching the cache.
        return new ArrayList<>(beans);
    }

    public List<String> getNames() {
        // Names are gathered only while the list is empty and are not rebuilt afterwards.
        if (names.isEmpty()) {
            for (StoreOnlineBean bean : getBeans()) {
                names.add(bean.getName());
            }
        }
        return new ArrayList<>(names);
    }
}
