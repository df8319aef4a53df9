package defaultpackage;

import android.media.MediaPlayer;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * The reward video is ready: the reward countdown and the ad's details start.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final ToRewardAdActivity activity;
    private final StyleAdEntity entity;

    public VideoPreparedListener(ToRewardAdActivity activity, StyleAdEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        ToRewardAdActivity.showRewardAd(activity, entity);
    }
}
