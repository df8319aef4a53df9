/*
 * Hands out face scan beans one at a time from a shuffled pool, skipping bean types whose bits are
 * set in a flag mask saved through AppPreferences. The singleton builds its master bean list once
 * from FaceScanManager. addFlag ORs a bit into the cached mask and saves it. nextFaceScan loads
 * the mask if needed, strips the matching types from both the master list and the pool, then
 * returns pool items in order, reshuffling when the cursor runs past the end. Beans removed from
 * the master list are never added back to it.
 */
package defaultpackage;

import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.utils.NewFunHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks face scan items in shuffled order, leaving out the types whose flags are set.
 */
public class FaceScanPicker {

    public static FaceScanPicker instance;

    /**
     * A value of -1 means the mask has not yet been read from preferences; any non-negative value
     * is the cached mask.
     */
    private int pendingFlags = -1;
    private List<FaceScanBean> pool = new ArrayList<>();
    private int cursor;
    private List<FaceScanBean> allBeans;

    private FaceScanPicker() {
        allBeans = FaceScanManager.getInstance().buildScanBeans(false);
    }

    public static FaceScanPicker getInstance() {
        if (instance == null) {
            synchronized (FaceScanPicker.class) {
                if (instance == null) {
                    instance = new FaceScanPicker();
                }
            }
        }
        return instance;
    }

    public void addFlag(int flagBit) {
        // The stored mask is loaded on first use so that the new bit is added to earlier flags
        // rather than replacing them.
        if (pendingFlags < 0L) {
            pendingFlags = AppPreferences.getFaceScanFlags();
        }
        pendingFlags |= flagBit;
        AppPreferences.setFaceScanFlags(pendingFlags);
        StatsTracker.getInstance().recordFlag(flagBit);
    }

    public FaceScanBean nextFaceScan() {
        if (pendingFlags < 0L) {
            pendingFlags = AppPreferences.getFaceScanFlags();
        }
        if (pendingFlags == 0L) {
            // No flags: use shuffled pool with sequential picking
            if (pool == null || pool.isEmpty()) {
                // The pool is filled and shuffled only when it is empty, so later calls walk the
                // same order until the cursor wraps.
                pool.addAll(allBeans);
                Collections.shuffle(pool);
                cursor = 0;
            }
            // Once every pool item has been returned, the pool is reshuffled and picking starts
            // over. With 5 items, the sixth call reshuffles and returns the new first item.
            if (cursor >= pool.size()) {
                Collections.shuffle(pool);
                cursor = 0;
            }
            int index = cursor;
            ++cursor;
            return pool.get(index);
        }

        // Remove beans based on flags
        if ((pendingFlags & 1) > 0) removeBean(8);
        // Each bit maps to one fixed type. For example, mask 6 sets bits 2 and 4 and removes types
        // 2 and 3. These removals run on every call, and removing a type that is already gone has
        // no effect.
        if ((pendingFlags & 2) > 0) removeBean(2);
        if ((pendingFlags & 4) > 0) removeBean(3);
        if ((pendingFlags & 8) > 0) removeBean(9);
        if ((pendingFlags & 32) > 0) removeBean(1);
        if ((pendingFlags & 64) > 0) removeBean(10);
        if ((pendingFlags & 256) > 0) removeBean(4);
        if ((pendingFlags & 512) > 0) removeBean(14);
        if ((pendingFlags & 1024) > 0) removeBean(12);
        if ((pendingFlags & 2048) > 0) removeBean(13);
        if ((pendingFlags & 1) > 0) removeBean(8);
        if ((pendingFlags & 16) > 0) removeBean(0);
        if ((pendingFlags & 128) > 0) removeBean(5);

        // Types 15 and 16 are also removed while the helper reports them unavailable
        if (!NewFunHelper.getInstance().isAvailable()
                || (pendingFlags & 16384) > 0) {
            removeBean(15);
        }
        if (!NewFunHelper.getInstance().isAvailable()
                || (pendingFlags & 32768) > 0) {
            removeBean(16);
        }

        if ((pendingFlags & 65536) > 0) removeBean(18);
        if ((pendingFlags & 131072) > 0) removeBean(19);
        if ((pendingFlags & 262144) > 0) removeBean(20);

        // Pick from the shuffled pool while any beans remain
        if (allBeans.size() > 0) {
            // Removed types were already taken out of the pool above, so a refill comes from the
            // filtered master list.
            if (pool.isEmpty()) {
                pool.addAll(allBeans);
                Collections.shuffle(pool);
                cursor = 0;
            }
            if (cursor >= pool.size()) {
                Collections.shuffle(pool);
                cursor = 0;
            }
            int index = cursor;
            ++cursor;
            return pool.get(index);
        }
        return null;
    }

    /**
     * Removes by equality with a new bean of the given type, so it only takes effect if
     * FaceScanBean equality compares the type. List.remove drops only the first match.
     */
    private void removeBean(int type) {
        FaceScanBean bean = new FaceScanBean(type);
        allBeans.remove(bean);
        pool.remove(bean);
    }

}
