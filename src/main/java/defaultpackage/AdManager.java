package defaultpackage;


/**
 * The coin ad bar's ads: clicks and the coins granted without a server claim.
 */
public class AdManager extends AdRegistry {

    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public void recordClick(AdSlot slot) {
        AdSettings.Holder.INSTANCE.markClicked(slot);
    }

    /**
     * Adds the coins of one reward (its index) to the local balance, once per ad and index.
     */
    public void grantCoin(AdSlot slot, int index, int coins) {
        DownloadRegistry.addCoins(slot.getAdEntity().WWwwWwwW + "_" + index, coins);
    }

    public static int getCoins() {
        return AdSettings.prefs().getInt(DownloadRegistry.KEY_COINS, 0);
    }
}
