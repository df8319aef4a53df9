/*
 * Records how far each ad of the reward screen got (shown up to active) in the to_ad_state
 * preferences file, keyed by the entity's WWwwWwwW value, so a later screen can read it. Every
 * mark call stores the higher of the new and the stored state, so a stored state never goes down.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the ads shown by the reward screen: shown, clicked, downloading, downloaded (with the
 * file), installed, activated. Kept in preferences per ad id so a later screen knows it.
 */
public class AdSettings extends AdRegistry {

    public static final int SHOWN = 1;
    public static final int CLICKED = 2;
    public static final int DOWNLOADING = 3;
    public static final int DOWNLOADED = 4;
    public static final int INSTALLED = 5;
    public static final int ACTIVE = 6;

    public static class Holder {
        public static final AdSettings INSTANCE = new AdSettings();
    }

    /**
     * Looked up on each call; getState's default 0 means no state has been recorded for that ad
     * yet.
     */
    static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("to_ad_state", Context.MODE_PRIVATE);
    }

    public static int getState(AdSlot slot) {
        return prefs().getInt(slot.getAdEntity().WWwwWwwW, 0);
    }

    private void mark(AdSlot slot, int state) {
        // The max keeps a state from going back: markShown (1) after markInstalled (5) stores 5
        // again.
        prefs().edit().putInt(slot.getAdEntity().WWwwWwwW, Math.max(state, getState(slot))).apply();
    }

    public void markShown(AdSlot slot) {
        mark(slot, SHOWN);
    }

    public void markClicked(AdSlot slot) {
        mark(slot, CLICKED);
    }

    public void markDownloadStart(AdSlot slot) {
        mark(slot, DOWNLOADING);
    }

    public void markDownloadSucceed(AdSlot slot, String path) {
        mark(slot, DOWNLOADED);
        // The file path goes under the id plus "_path", in its own apply after the state is
        // written.
        prefs().edit().putString(slot.getAdEntity().WWwwWwwW + "_path", path).apply();
    }

    public void markInstalled(AdSlot slot) {
        mark(slot, INSTALLED);
    }

    public void markActive(AdSlot slot) {
        mark(slot, ACTIVE);
    }
}
