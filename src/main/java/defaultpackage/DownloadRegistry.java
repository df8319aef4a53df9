/*
 * Keeps two thread-safe maps keyed by coin download ad request: the result object its host
 * registered, and the latest step string set by the on* callbacks. release clears both entries
 * together. Coin rewards go to shared preferences instead, where each ad id and step index forms a
 * flag key, and the running balance under "coins" grows only the first time that key is seen.
 */
package defaultpackage;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the coin download screen's ads (CoinAdRequest): the step each reached and the coins
 * granted locally, plus what their host registered for them.
 */
public class DownloadRegistry {

    static final String KEY_COINS = "coins";

    public static class InstanceHolder {
        public static final DownloadRegistry instance = new DownloadRegistry();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so registering a null request or result
     * throws.
     */
    private final Map<CoinAdRequest, AdActionResult> results = new ConcurrentHashMap<>();
    /**
     * Each on* call overwrites the previous step, so only the latest one is kept and there is no
     * check on step order.
     */
    private final Map<CoinAdRequest, String> states = new ConcurrentHashMap<>();

    public void register(CoinAdRequest request, AdActionResult result) {
        results.put(request, result);
    }

    public AdActionResult find(CoinAdRequest request) {
        return results.get(request);
    }

    public void release(CoinAdRequest request) {
        results.remove(request);
        states.remove(request);
    }

    public String getState(CoinAdRequest request) {
        return states.get(request);
    }

    public void onDisplayed(CoinAdRequest request) {
        states.put(request, "displayed");
    }

    public void onClicked(CoinAdRequest request) {
        states.put(request, "clicked");
    }

    public void onDownloadStart(CoinAdRequest request) {
        states.put(request, "downloading");
    }

    /**
     * The path is not stored; only the step changes.
     */
    public void onDownloaded(CoinAdRequest request, String path) {
        states.put(request, "downloaded");
    }

    public void onInstalled(CoinAdRequest request) {
        states.put(request, "installed");
    }

    public void onActivated(CoinAdRequest request) {
        states.put(request, "activated");
    }

    /**
     * Adds the coins of one step (its index) to the local balance, once per ad and step.
     */
    public void onCoinReward(CoinAdRequest request, int index, int coins) {
        // The key joins the entity's id and the step index, e.g. id "a1" with index 2 gives
        // "a1_2".
        addCoins(request.getEntity().WWwwWwwW + "_" + index, coins);
    }

    /**
     * The lock on the class makes check and write one step, so the same key can't be paid twice.
     * For example, a balance of 10 and an unseen key with 5 coins sets the flag and gives 15; a
     * repeat call leaves 15.
     */
    static synchronized void addCoins(String rewardKey, int coins) {
        SharedPreferences prefs = AdSettings.prefs();
        if (!prefs.getBoolean(rewardKey, false)) {
            prefs.edit().putBoolean(rewardKey, true).putInt(KEY_COINS, prefs.getInt(KEY_COINS, 0) + coins).apply();
        }
    }
}
