package defaultpackage;

import android.app.Activity;

import java.util.List;

/**
 * Puts flow ad entries between the items of a pager list and loads the ad of each entry when its
 * page asks for it. The ad SDK is not part of this program: no ad is ever ready, so a load
 * reports an error to the screen and its ad page stays empty.
 */
public abstract class FlowAdLoader<T> extends BasePresenter<FlowAdContract.AdViewCallback> {
    /**
     * One ad entry after every this many items.
     */
    public static final int AD_INTERVAL = 5;

    private final long eventId;
    private final String position;
    private final String from;
    private boolean adsInserted;

    public FlowAdLoader(Activity activity, long eventId, String position, String from) {
        super(activity);
        this.eventId = eventId;
        this.position = position;
        this.from = from;
    }

    public abstract FlowAdItem createAdItem(int position, String key);

    /**
     * Inserts an ad entry before items AD_INTERVAL, 2 * AD_INTERVAL, ... when native ads are on
     * and the user is not ad-free.
     */
    @SuppressWarnings("unchecked")
    public void bindItems(List<T> items) {
        adsInserted = AdController.isNativeEnabled() && !AdController.canShowAd2();
        if (!adsInserted) {
            return;
        }
        int count = items.size();
        for (int i = count - 1; i > 0; i--) {
            if (i % AD_INTERVAL == 0) {
                int unitPosition = i / AD_INTERVAL - 1;
                items.add(i, (T) createAdItem(unitPosition, position + "_" + unitPosition));
            }
        }
    }

    /**
     * How many ad entries bindItems put before the item that had index itemIndex.
     */
    public int adjustPosition(int itemIndex) {
        return adsInserted ? itemIndex / AD_INTERVAL : 0;
    }

    public void load(Activity activity, int unitId, String key) {
        Analytics.track("adRequest", "position", position, "id", String.valueOf(eventId), "from", String.valueOf(from));
        if (activity instanceof AdContract.AdEventCallback) {
            ((AdContract.AdEventCallback) activity).onLoadError("no_fill");
        }
    }
}
