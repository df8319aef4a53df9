/*
 * Handles the server's answer to the download coin claim for one CoinDownloadFragment, reading and
 * changing the fragment's state only through its static accessors.
 */
package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

import app.coin.core.model.AppAction;
import app.coin.download.CoinDownloadFragment;
import util.Logger;

/**
 * Answer of the download-and-install claim (reward 0) of the coin download screen: one retry on
 * failure, the daily cap (code -1) shown on row 1.
 */
public class CoinRequestCallback implements CoinCallback {

    private final CoinDownloadFragment fragment;

    public CoinRequestCallback(CoinDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        // The coins for row 1 are the first entry of the fragment's reward list, unboxed from
        // Integer.
        int coins = (Integer) CoinDownloadFragment.getCoinRewards(fragment).get(0);
        try {
            // A missing code reads as 0, so only an explicit -1 counts as the cap; then the ad
            // slot is released and both row-1 labels change instead of coins being credited.
            if (new JSONObject(json).optInt("code") == -1) {
                CoinDownloadFragment.getState(fragment).release(CoinDownloadFragment.getAdInfo(fragment));
                Logger.log("今天现金豆已领取完，请明天再来");
                CoinDownloadFragment.setCoinLimitReached(fragment, true);
                CoinDownloadFragment.getCoinStep1View(fragment).setText("领取超额");
                CoinDownloadFragment.getStep1ActionView(fragment).setText("领取超额");
            } else {
                Logger.log(String.format("成功领取%d现金豆", coins));
                CoinDownloadFragment.getState(fragment).onCoinReward(CoinDownloadFragment.getAdInfo(fragment), 0, coins);
            }
        } catch (JSONException e) {
            // Unparsable JSON credits nothing, but the answer is still logged below.
            e.printStackTrace();
        }
        ConfigLog.log("test_config", LogUtils.concat("commit coin onSuccess:", json));
    }

    @Override
    public void onFailure(String reason) {
        ConfigLog.log("test_config", LogUtils.concat("commit coin failed:", reason));
        // Each failure spends one retry and reissues the claim with this same callback, so a
        // counter of 2 gives two more tries before the network message.
        if (CoinDownloadFragment.getDownloadRetries(fragment) > 0) {
            CoinDownloadFragment.decrementDownloadRetries(fragment);
            CoinDownloadFragment.requestCoin(fragment, (Integer) CoinDownloadFragment.getCoinRewards(fragment).get(0), AppAction.APP_DOWNLOAD, this);
        } else {
            Logger.log("领取失败，请检查网络");
        }
    }
}
