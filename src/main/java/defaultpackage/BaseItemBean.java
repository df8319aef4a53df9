package defaultpackage;

import java.io.Serializable;

/**
 * A list entry that may stand for a flow ad page instead of content (see FlowAdItem).
 */
public class BaseItemBean implements Serializable, FlowAdItem {

    private boolean ad;
    private int adUnitPosition;
    private String adCacheKey;

    @Override
    public boolean isAd() {
        return ad;
    }

    @Override
    public int getAdUnitPosition() {
        return adUnitPosition;
    }

    @Override
    public String getAdCacheKey() {
        return adCacheKey;
    }
}
