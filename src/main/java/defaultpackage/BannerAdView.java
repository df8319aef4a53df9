package defaultpackage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A loaded banner ad of the ad SDK, as kept in ObjectCache.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }
}
