/*
 * A page of a pager that shows a full-screen ad on black. The first time the page is both visible
 * and resumed, it posts a FlowAdEvent with the key and positions from its arguments; the host then
 * hands the ad view back through setAdView.
 */
package com.components;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import defaultpackage.EventBusManager;
import defaultpackage.FlowAdEvent;

/**
 * A full-screen flow ad page. When it becomes visible it asks for its ad with a FlowAdEvent; the
 * screen hands the ad view back through setAdView.
 */
public class VideoFlowFragment extends Fragment {
    private FrameLayout container;
    /**
     * Never reset, so each fragment instance asks only once, even after it is hidden and shown
     * again.
     */
    private boolean requested;

    public static VideoFlowFragment newInstance(int position, int unitPosition, String key) {
        VideoFlowFragment fragment = new VideoFlowFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("unit_position", unitPosition);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setBackgroundColor(Color.BLACK);
        return container;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists or before resume; the checks in requestAd
        // hold the request back until onResume.
        requestAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestAd();
    }

    /**
     * Once per page, and only while it is visible.
     */
    private void requestAd() {
        // Both hooks call this method, so the request goes out from whichever one sees the page
        // both visible and resumed first.
        if (requested || !getUserVisibleHint() || !isResumed() || getArguments() == null) {
            return;
        }
        requested = true;
        Bundle args = getArguments();
        EventBusManager.getInstance().post(new FlowAdEvent(args.getString("key"),
                args.getInt("position"), args.getInt("unit_position")));
    }

    public void setAdView(View adView) {
        // An ad that arrives before onCreateView is dropped, not kept for later.
        if (container == null || adView == null) {
            return;
        }
        // A view that already has a parent cannot be added again, since addView throws
        // IllegalStateException, so it is taken off its old parent first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clearing first keeps only the newest ad in the page.
        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
