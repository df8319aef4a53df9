package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * The reward video cannot play: the centre ad card and the close button show instead.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final ToRewardAdActivity activity;

    public VideoErrorListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        ToRewardAdActivity.showCenterAd(activity, ToRewardAdActivity.adSlot.getAdEntity());
        ToRewardAdActivity.getCloseView(activity).setVisibility(View.VISIBLE);
        return true;
    }
}
