/*
 * Shows one page of a wallpaper pager. Source type 0 shows a still image in a zoomable PhotoView.
 * Source type 1 moves the detail activity's single shared VideoPlayerView into this page and loops
 * it. The wallpaper and position travel as arguments, which onCreate reads before initViews runs.
 * initViews and setUserVisibleHint act only when this page's position equals the activity's
 * current position. They post a WallpaperEvent with the position, drawable and wallpaper once the
 * page is visible with content ready. The page view's tag records that the shared player sits in
 * this page, and hiding the page clears it so the next show re-attaches the player.
 */
package com.evvemex.camera.mvp.view.fragment.wallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.components.VideoPlayerView;
import com.components.WallPagerDetailActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.bean.WallPaperBean;

import defaultpackage.BasePresenter;
import defaultpackage.EventBusManager;
import defaultpackage.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import defaultpackage.WallpaperEvent;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPageFragment extends BaseMvpFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private WallPaperBean wallpaper;
    /**
     * Set only on the image path, so video pages post events with a null drawable.
     */
    private Drawable previewDrawable;
    /**
     * Kept only for video pages, so setUserVisibleHint can attach the player to the same root
     * later.
     */
    private View pageView;
    private int position;
    /**
     * Last visibility accepted by setUserVisibleHint. The image-load callback reads it to decide
     * whether to post the event itself.
     */
    private boolean userVisible;


    public static PhotoPageFragment newInstance(WallPaperBean wallpaper, int position) {
        PhotoPageFragment fragment = new PhotoPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, wallpaper);
        args.putInt(ARG_PARAM2, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wallpaper = (WallPaperBean) getArguments().getSerializable(ARG_PARAM1);
            position = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {

    }



    @Override
    public void initViews(View view) {
        // Any source type other than 0 or 1 leaves the inflated layout as it is.
        if (wallpaper.getSrcType() == 0) {
            final PhotoView photoView = new PhotoView(getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                // Clearing the root first leaves the PhotoView as its only child, filling the
                // page.
                layout.removeAllViews();
                layout.addView(photoView);
            }
            Glide.with(this)
                    .load(wallpaper.getLargeUrl())
                    .placeholder(com.evvemex.camera.R.drawable.photo_placeholder)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            previewDrawable = drawable;
                            photoView.setImageDrawable(drawable);
                            // This covers the case where the page became visible before the image
                            // arrived. setUserVisibleHint then found previewDrawable null and
                            // posted nothing, so the event is sent here instead.
                            if (userVisible) {
                                EventBusManager.getInstance().post(new WallpaperEvent(position, previewDrawable, wallpaper));
                            }
                        }
                    });
        } else if (wallpaper.getSrcType() == 1) {
            pageView = view;
            FragmentActivity activity = getActivity();
            // The pager builds neighbouring pages ahead of time. Those pages return here, so only
            // the current page takes the shared player.
            if (activity instanceof WallPagerDetailActivity && ((WallPagerDetailActivity) activity).getCurrentPosition() != position) {
                return;
            }
            // A null tag means the player is not yet in this page, which prevents restarting
            // playback that is already running.
            if (getUserVisibleHint() && pageView.getTag() == null) {
                playVideo(pageView);
            }
        }
    }

    private void playVideo(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WallPagerDetailActivity) {
            VideoPlayerView videoPlayerView = ((WallPagerDetailActivity) activity).getVideoPlayerView();
            if (videoPlayerView == null) return;
            // A view can have only one parent, so the player is detached from the page that held
            // it. removeAllViews also empties that page's root.
            ViewParent parent = videoPlayerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            if (view instanceof LinearLayout) {
                videoPlayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout layout = (LinearLayout) view;
                layout.removeAllViews();
                layout.addView(videoPlayerView);

                // the tag marks that the shared player is attached to this page
                view.setTag(true);

                Logger.d("test", "=====> initView(): " + getUserVisibleHint() + ", " + wallpaper.getSrcType()+ ", " + wallpaper.getLargeUrl());
                videoPlayerView.setVideoPath(wallpaper.getLargeUrl());
                // The large URL is played on a loop until another page pauses or takes the player.
                videoPlayerView.setLooping(true);
                videoPlayerView.start();
            }
            // Posted even when the root is not a LinearLayout and the player was not attached.
            // previewDrawable is null here because only the image path sets it.
            EventBusManager.getInstance().post(new WallpaperEvent(position, previewDrawable, wallpaper));
        }
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.pager_photo_view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentActivity activity = getActivity();
        // The pager calls this on every page, but only the page at the activity's current position
        // gets past this check.
        if (activity instanceof WallPagerDetailActivity && ((WallPagerDetailActivity) activity).getCurrentPosition() != position) {
            return;
        }
        userVisible = isVisibleToUser;
        // wallpaper is still null if this runs before onCreate or when no arguments were given.
        if (wallpaper == null) return;
        Logger.d("test", "=====> setUserVisibleHint(): " + isVisibleToUser + ", " + wallpaper.getSrcType() + ", " + wallpaper.getLargeUrl());
        if (isVisibleToUser) {
            if (wallpaper.getSrcType() == 0) {
                // Until the image loads there is nothing to send; onResourceReady posts the event
                // once it arrives.
                if (previewDrawable != null) {
                    EventBusManager.getInstance().post(new WallpaperEvent(position, previewDrawable, wallpaper));
                }
            } else if (wallpaper.getSrcType() == 1) {
                // The event goes out before playback starts, with no drawable.
                EventBusManager.getInstance().post(new WallpaperEvent(position, null, wallpaper));
                if (pageView.getTag() == null) {
                    playVideo(pageView);
                }
            }
        } else {
            if (wallpaper.getSrcType() == 1) {
                // Clearing the tag lets the next show of this page call playVideo again.
                pageView.setTag(null);
                if (activity instanceof WallPagerDetailActivity) {
                    VideoPlayerView videoPlayerView = ((WallPagerDetailActivity) activity).getVideoPlayerView();
                    // The player is only paused and stays inside this page until another page's
                    // playVideo moves it.
                    if (videoPlayerView != null && videoPlayerView.isPlaying()) {
                        videoPlayerView.pause();
                    }
                }
            }
        }
    }
}
