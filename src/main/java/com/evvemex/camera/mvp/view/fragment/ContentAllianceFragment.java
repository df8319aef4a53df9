/*
 * Hosts the video SDK's content page as a child fragment inside an empty FrameLayout, and reports
 * its tab id and page index through FeedView. The owner sets the tab id and page index through the
 * setters; until then both read as 0. The entrance value is static, so every instance shares it.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import defaultpackage.FeedView;

/**
 * The home pager's video page: it holds the short-video content page of the video SDK.
 */
public class ContentAllianceFragment extends Fragment implements FeedView {

    /** Where the page was last entered from ("tab", "notification"). */
    private static String entrance = "tab";
    private int tabId;
    private int pageIndex;

    public static ContentAllianceFragment newInstance() {
        return new ContentAllianceFragment();
    }

    public static void setEntrance(String entrance) {
        ContentAllianceFragment.entrance = entrance;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public int getPosition() {
        return pageIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // A generated id gives the child transaction a container to target; each newly created
        // view gets a fresh id.
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new content page is requested every time the view is created, not once per fragment.
        Fragment page = KsAdSDK.getLoadManager().loadContentPage(new KsScene.Builder(0L).build()).getFragment();
        // replace keeps only one page in the container. commitAllowingStateLoss keeps the
        // transaction from throwing if it runs after the host has saved its state.
        getChildFragmentManager().beginTransaction().replace(view.getId(), page).commitAllowingStateLoss();
    }
}
