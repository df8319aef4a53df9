/*
 * Plays one call show on a loop, picked either by position in the favourites or show list, or
 * passed in directly. In incoming-call mode the activity shows over the lock screen and hides its
 * action buttons. Otherwise the user can set the show as the call show and add it to or remove it
 * from the favourites. The like button's selected state mirrors the favourites store.
 */
package com.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.evvemex.camera.R;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;
import com.telderix.show.mvp.view.fragment.CallShowListFragment;
import com.telderix.show.utils.VideoUtils;

import defaultpackage.BasePresenter;
import defaultpackage.CallEndEvent;
import defaultpackage.EventBusManager;
import defaultpackage.FavouriteManager;
import defaultpackage.SettingChangeEvent;
import defaultpackage.ShowSettings;
import defaultpackage.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Plays one call show on loop. The user may set it as the call show and like it; as the
 * incoming-call screen it only plays, until the call is answered or ends.
 */
public class CallShowDetailActivity extends BaseMvpActivity implements View.OnClickListener {

    /** The list the position points into: 3 the favourites, any other the show list. */
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_SHOW = "extra_show";
    /**
     * Set only by startWithShow; it selects the incoming-call mode.
     */
    private static final String EXTRA_INCOMING = "extra_incoming";

    private ShowListBean show;
    private VideoView videoView;
    private View ivLike;

    public static void start(Activity activity, int from, int classifyId, int page, int position) {
        activity.startActivity(new Intent(activity, CallShowDetailActivity.class)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_POSITION, position));
    }

    public static void startWithShow(Context context, ShowListBean show, boolean incoming) {
        Intent intent = new Intent(context, CallShowDetailActivity.class)
                .putExtra(EXTRA_SHOW, show)
                .putExtra(EXTRA_INCOMING, incoming);
        if (!(context instanceof Activity)) {
            // Starting from a service or another non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_show_detail;
    }

    @Override
    public void initData() {
        // A show passed in directly wins over the position extras.
        show = (ShowListBean) getIntent().getSerializableExtra(EXTRA_SHOW);
        if (show == null) {
            List<ShowListBean> shows = getIntent().getIntExtra(EXTRA_FROM, 0) == 3
                    ? FavouriteManager.getInstance().getFavourites() : CallShowListFragment.getShows();
            int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
            // A missing position (-1) or one past the list's end closes the screen before any view
            // or player is set up.
            if (position < 0 || position >= shows.size()) {
                finish();
                return;
            }
            show = shows.get(position);
        }
        if (getIntent().getBooleanExtra(EXTRA_INCOMING, false)) {
            // Lets the incoming-call screen appear over the lock screen and wake the display.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            findViewById(R.id.ll_actions).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_set).setOnClickListener(this);
        ivLike = findViewById(R.id.iv_like);
        ivLike.setOnClickListener(this);
        ivLike.setSelected(FavouriteManager.getInstance().isFavourite(show));

        // Loaded before the path is given to the player.
        VideoUtils.loadPlayerLibrary();
        String url = show.getVideoUrl();
        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // Network URLs are played through the proxy URL; other paths are played as they are.
        videoView.setVideoPath(url.startsWith("http") ? VideoUtils.getProxyUrl(url) : url);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set) {
            // The change is stored first, and then announced, so listeners of SettingChangeEvent
            // read the new show.
            ShowSettings.setCurrentShow(show);
            ShowSettings.setCallShowEnabled(true);
            EventBusManager.getInstance().post(new SettingChangeEvent());
            ToastUtils.show(R.string.call_show_set_done);
        } else if (v.getId() == R.id.iv_like) {
            // The current selected state decides whether to remove or add, and is then flipped so
            // it keeps mirroring the store.
            if (ivLike.isSelected()) {
                FavouriteManager.getInstance().removeFavourite(show);
            } else {
                FavouriteManager.getInstance().addFavourite(show);
            }
            ivLike.setSelected(!ivLike.isSelected());
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEnd(CallEndEvent event) {
        // Only the incoming-call screen closes on call end; one opened for browsing stays.
        if (getIntent().getBooleanExtra(EXTRA_INCOMING, false)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // videoView is null when initData finished early for a bad position.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void checkNetwork() {
    }
}
