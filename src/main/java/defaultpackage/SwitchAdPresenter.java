package defaultpackage;

import android.app.Activity;
import android.content.Context;

/**
 * The full-screen ad shown when the app comes back to the front. The build carries no ad
 * network, so the ad shows nothing and reports itself closed to the attached host.
 */
public class SwitchAdPresenter extends BasePresenter<Object> {

    private final String position;

    public SwitchAdPresenter(Context context, String position) {
        super(context);
        this.position = position;
    }

    /**
     * Shows the ad at the given size in pixels.
     */
    public void show(Activity activity, int width, int height) {
        Analytics.track("adRequest", "position", position);
        if (getView() instanceof AdContainerHost.AdContainerCallback) {
            ((AdContainerHost.AdContainerCallback) getView()).onAdClosed();
        }
    }
}
