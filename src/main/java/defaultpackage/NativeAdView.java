package defaultpackage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A loaded native ad of the ad SDK, as kept in ObjectCache.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
