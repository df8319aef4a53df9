package defaultpackage;

import android.content.Context;

/**
 * One native (feed) ad placement. The build carries no ad network, so it never holds an ad.
 */
public class NativeAdPlacement extends BasePresenter<Object> {

    private final int custId;
    private final long projectId;
    private final String position;
    private final String from;
    private final AdEventCallbacks.AdEventCallback callback;

    public NativeAdPlacement(Context context, int custId, long projectId, String position, String from,
                             AdEventCallbacks.AdEventCallback callback) {
        super(context);
        this.custId = custId;
        this.projectId = projectId;
        this.position = position;
        this.from = from;
        this.callback = callback;
    }
}
