package defaultpackage;

import android.media.MediaPlayer;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * The reward video has played to its end: it stays ended and the centre ad card shows.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final ToRewardAdActivity activity;

    public VideoCompletionListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        ToRewardAdActivity.setVideoCompleted(activity, true);
        ToRewardAdActivity.showCenterAd(activity, ToRewardAdActivity.adSlot.getAdEntity());
    }
}
