package defaultpackage;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * One app-download ad of the coin download screen: its placement, the ad entity, the app's name
 * and the ad's title.
 */
public class CoinAdRequest {

    private final String placement;
    private final StyleAdEntity entity;
    private final String appName;
    private final String title;

    public CoinAdRequest(String placement, StyleAdEntity entity, String appName, String title) {
        this.placement = placement;
        this.entity = entity;
        this.appName = appName;
        this.title = title;
    }

    public String getPlacement() {
        return placement;
    }

    public StyleAdEntity getEntity() {
        return entity;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }
}
