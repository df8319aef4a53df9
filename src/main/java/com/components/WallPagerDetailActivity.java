/*
 * Shows one category's wallpapers in a pager and keeps the like button in step with the page
 * shown. initData reads the launch extras, wires the buttons and the page listener, and then asks
 * the presenter for the category. The presenter answers through showWallPapers, which builds the
 * adapter and jumps to the start page. Until that answer arrives the adapter is null, so the like,
 * function and position helpers fall back or do nothing. One video player view is created on
 * demand, shared by the pages and stopped on destroy.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.fragment.WallPaperFunctionFragment;
import com.telderix.show.bean.GuideBean;

import defaultpackage.BasePresenter;
import defaultpackage.GuideWallPaperCallbacks;
import defaultpackage.WallPaperPagerAdapter;
import defaultpackage.WallpaperManager;
import defaultpackage.WallpaperPresenter;

import java.util.List;

/**
 * The wallpapers of one category in a pager, opened at the tapped one. Like adds the shown
 * wallpaper to the favourites (or removes it); the function panel saves it or sets it.
 */
public class WallPagerDetailActivity extends BaseMvpActivity implements GuideWallPaperCallbacks.Callback,
        WallPaperFunctionFragment.WallPaperFunctionListener {

    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_SETTING_SHOW = "extra_setting_show";
    private static final String EXTRA_FROM = "extra_from";

    private WallpaperPresenter presenter;
    private ViewPager viewPager;
    private TextView likeView;
    private WallPaperPagerAdapter adapter;
    private VideoPlayerView videoPlayerView;
    private int type;
    private int startPosition;
    private boolean isSettingShow;

    /**
     * @param isSettingShow whether the function panel offers "set as wallpaper"
     */
    public static void start(Context context, int position, int type, boolean isSettingShow, String from) {
        context.startActivity(new Intent(context, WallPagerDetailActivity.class)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_SETTING_SHOW, isSettingShow)
                .putExtra(EXTRA_FROM, from));
    }

    /**
     * Same as the five-argument start with the set-as-wallpaper option turned on.
     */
    public static void start(Context context, int position, int type, String from) {
        start(context, position, type, true, from);
    }

    /**
     * Does exactly what the four-argument start does.
     */
    public static void launch(Context context, int position, int type, String from) {
        start(context, position, type, true, from);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wall_pager_detail;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        // initData calls presenter.loadItem, so this must run before initData.
        presenter = new WallpaperPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initData() {
        startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // A launch without this extra still offers setting the wallpaper.
        isSettingShow = getIntent().getBooleanExtra(EXTRA_SETTING_SHOW, true);
        viewPager = findViewById(R.id.vp_wallpaper);
        likeView = findViewById(R.id.tv_like);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        findViewById(R.id.tv_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctions();
            }
        });
        // Redraws the like state each time the user lands on another page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showLike();
            }
        });
        // The answer comes back through showWallPapers, tagged with the category asked for.
        presenter.loadItem(type);
    }

    @Override
    public void showGuides(List<GuideBean> guides) {
    }

    @Override
    public void showWallPapers(int tag, List<WallPaperBean> beans) {
        // Answers for another category, and empty lists, leave the adapter null. The like and
        // function buttons then stay inert.
        if (tag != type || beans.isEmpty()) {
            return;
        }
        adapter = new WallPaperPagerAdapter(getSupportFragmentManager(), this, beans);
        viewPager.setAdapter(adapter);
        // Clamps the tapped index to the list, e.g. start 7 with 5 beans gives page 4. false jumps
        // there without a scroll animation.
        viewPager.setCurrentItem(Math.min(startPosition, beans.size() - 1), false);
        // Selecting the page the pager is already on (e.g. start page 0) reports no page change,
        // so the like state is drawn here as well.
        showLike();
    }

    @Override
    public void onLoadFailed() {
        showToast(getString(R.string.toast_data_load_failed));
    }

    /**
     * The page shown now; pages read it to start the shared video player only when shown.
     */
    public int getCurrentPosition() {
        // Before the data arrives, this reports the page the pager is about to open on.
        return adapter == null ? startPosition : viewPager.getCurrentItem();
    }

    public VideoPlayerView getVideoPlayerView() {
        // Built on first request and then reused, so all pages share one player.
        if (videoPlayerView == null) {
            videoPlayerView = new VideoPlayerView(this);
        }
        return videoPlayerView;
    }

    private WallPaperBean currentWallpaper() {
        // null while no list has loaded.
        return adapter == null ? null : adapter.getWallPaper(viewPager.getCurrentItem());
    }

    private void toggleLike() {
        WallPaperBean bean = currentWallpaper();
        if (bean == null) {
            return;
        }
        // A liked wallpaper is removed through the presenter. Otherwise it is added straight to
        // the WallpaperManager favourites.
        if (presenter.getStatus(bean.getType(), bean.getPosition()) == WallpaperManager.STATUS_LIKE) {
            presenter.deleteWallpaper(bean);
        } else {
            WallpaperManager.getInstance(this).addFavorite(bean);
        }
        // Redraws the button to show the new status.
        showLike();
    }

    private void showLike() {
        WallPaperBean bean = currentWallpaper();
        // With no wallpaper shown, the button is drawn as not liked.
        boolean liked = bean != null && presenter.getStatus(bean.getType(), bean.getPosition()) == WallpaperManager.STATUS_LIKE;
        likeView.setSelected(liked);
        likeView.setTextColor(ContextCompat.getColor(this, liked ? R.color.wallpaper_liked : R.color.wallpaper_text));
    }

    private void showFunctions() {
        WallPaperBean bean = currentWallpaper();
        if (bean == null) {
            return;
        }
        // Only an image can become the system wallpaper.
        boolean canSet = isSettingShow && bean.getSrcType() == WallPaperBean.SRC_TYPE_IMG;
        WallPaperFunctionFragment.newInstance(getSupportFragmentManager(), canSet).setListener(this);
    }

    @Override
    public void onSaveClick() {
        presenter.saveWallpaper(currentWallpaper());
    }

    @Override
    public void onSetClick() {
        presenter.applyWallpaper(currentWallpaper());
    }

    @Override
    public void onDestroy() {
        if (videoPlayerView != null) {
            // Stops the shared player before the base class tears the screen down.
            videoPlayerView.stopPlayback();
        }
        super.onDestroy();
    }
}
