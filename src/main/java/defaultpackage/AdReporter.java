/*
 * Builds the coin server's requests for the coin ad bar: commitCoin packs one coin claim into a
 * parameter map and posts it to /coin/commit through CoinApi, while reportAdEvent hands an ad
 * event to CoinApi.track unchanged.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

import coin.api.task.model.CoinType;

/**
 * The coin server as the coin ad bar calls it (see CoinApi).
 */
public class AdReporter {

    public static void commitCoin(int adType, CoinType type, int coins, AdSource source, String uuid, String extra, CoinCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("adType", adType);
        // The coin type and the source go by enum name, so a null for either throws before
        // anything is posted.
        params.put("coinType", type.name());
        params.put("coins", coins);
        params.put("source", source.name());
        params.put("uuid", uuid);
        params.put("extra", extra);
        CoinApi.post("/coin/commit", params, callback);
    }

    public static void reportAdEvent(String adId, String adType, String event, String requestId, boolean isAction, Object extra) {
        CoinApi.track(adId, adType, event, requestId, isAction, extra);
    }
}
