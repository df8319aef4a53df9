package defaultpackage;

import android.view.View;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * The reward screen's countdown: shows the seconds left; at the end the reward is earned, it is
 * reported to the coin server and to the ad's host, and the close button comes back.
 */
public class AdCountdownTimer extends Countdown {

    private final ToRewardAdActivity activity;
    private final StyleAdEntity entity;

    public AdCountdownTimer(ToRewardAdActivity activity, long total, long interval, StyleAdEntity entity) {
        super(total, interval);
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    protected void onTick(long remaining) {
        ToRewardAdActivity.getTopCountdownView(activity).setText((remaining + 999) / 1000 + "s");
    }

    @Override
    protected void onFinish() {
        activity.isCountdownRunning = false;
        ToRewardAdActivity.getTopCountdownView(activity).setVisibility(View.GONE);
        ToRewardAdActivity.getCloseView(activity).setVisibility(View.VISIBLE);
        CoinApi.track(entity == null ? "" : entity.WWwwWwwW, "1", "AD_REWARD", entity == null ? "" : entity.wwwWwWWw, false, null);
        AdActionResult result = AdSettings.Holder.INSTANCE.find(ToRewardAdActivity.adSlot);
        if (result != null && result.listener instanceof AdSlot.Listener) {
            ((AdSlot.Listener) result.listener).onRewarded(ToRewardAdActivity.adSlot);
        }
    }
}
