package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.money.common.utils.thread.ThreadPool;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * One ad placement: asks for its ad, then runs the task that waits behind it. The build carries
 * no ad network, so the ad shows nothing and reports itself finished at once; the task then runs
 * on its own thread. A disabled placement runs the task without an ad.
 */
public class PermissionFlow extends BasePresenter<Object> {

    /**
     * The reward video the ad SDK has ready for the next unlock placement (templateUnlock,
     * unlock_fun, unlock_wallpaper); this build carries no ad network and loads none.
     */
    public static AdSlot rewardVideo;

    /**
     * Customer id of the app's ad settings (see AdConfigCache).
     */
    private static final int CUST_ID = 127;

    private final long eventId;
    private final String position;
    private final String id;
    private String from;
    private boolean enabled = true;
    private Activity host;

    public PermissionFlow(Context context, long eventId, String position, String from) {
        this(context, eventId, position, position, from);
    }

    public PermissionFlow(Context context, long eventId, String position, String id, String from) {
        super(context);
        this.eventId = eventId;
        this.position = position;
        this.id = id;
        this.from = from;
    }

    /**
     * The app's ad settings from the remote config; null until the config has arrived.
     */
    public AdConfig.AdSettings getAdSettings() {
        return ServiceLocator.resolve(ServiceLocator.getInstance().getConfig(CUST_ID, AdConfig.class));
    }

    public void init(Activity activity) {
        this.host = activity;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Shows the placement's ad, then runs the task. Returns true when the ad was asked for; the
     * task then runs after this returns, once the ad has finished. A disabled placement runs the
     * task at once and returns false.
     */
    public boolean requestAndRun(Activity activity, final DelayedTask task) {
        if (!enabled) {
            task.execute();
            return false;
        }
        final Activity target = activity != null ? activity : host;
        Analytics.track("adRequest", "position", position, "id", id, "from", String.valueOf(from));
        if (target instanceof AdEventCallbacks.AdEventCallback) {
            ((AdEventCallbacks.AdEventCallback) target).onAdEvent(position);
        }
        if (rewardVideo != null && (eventId == 16L || eventId == 1024L || eventId == 4096L)) {
            showRewardVideo(target, task);
            return true;
        }
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (target instanceof AdEventCallbacks.Callback) {
                    ((AdEventCallbacks.Callback) target).onAdClosed();
                }
                task.execute();
            }
        }, 0L);
        return true;
    }

    /**
     * Opens the ad SDK's reward screen with the ready video; the task runs once the video has
     * earned its reward.
     */
    private void showRewardVideo(final Activity target, final DelayedTask task) {
        AdSlot slot = rewardVideo;
        rewardVideo = null;
        AdSettings.Holder.INSTANCE.register(slot, new AdActionResult(new AdSlot.Listener() {
            @Override
            public void onRewarded(AdSlot slot) {
                task.execute();
            }

            @Override
            public void onSkipped(AdSlot slot) {
                if (target instanceof AdEventCallbacks.Callback) {
                    ((AdEventCallbacks.Callback) target).onAdClosed();
                }
            }
        }, null));
        ToRewardAdActivity.adSlot = slot;
        target.startActivity(new Intent(target, ToRewardAdActivity.class));
    }

    public boolean runWithPermission(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }

    public boolean requestPermission(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }

    public boolean showAd(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }

    public boolean show(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }

    public boolean unlock(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }

    public boolean check(Activity activity, DelayedTask task) {
        return requestAndRun(activity, task);
    }
}
