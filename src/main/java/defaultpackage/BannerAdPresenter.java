package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A banner placement in the host's ad container. No ad network is in the build, so the banner
 * shows nothing: the container stays hidden and the host is told that no ad is shown.
 */
public class BannerAdPresenter extends BasePresenter<AdContainerHost.AdContainerCallback> {

    private final String position;

    public BannerAdPresenter(Context context, String position) {
        super(context);
        this.position = position;
    }

    public void loadAd(Activity activity, int widthDp, int heightDp) {
        AdContainerHost.AdContainerCallback host = getView();
        if (host == null) {
            return;
        }
        if (host.getContainer() != null) {
            host.getContainer().setVisibility(View.GONE);
        }
        host.onAdStateChanged(false, false);
        host.onAdClosed();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
