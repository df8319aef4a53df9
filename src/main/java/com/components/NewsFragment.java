/*
 * Shows news items from a NativeCPUManager in a ListView built in code, through an ArrayAdapter
 * whose rows are NativeCPUView instances. Loading starts in onCreateView and is repeated by
 * refresh(). Results arrive in onAdLoaded and are appended, while the error and status callbacks
 * do nothing. The tab id and page index are set from outside and returned through the FeedView
 * getters.
 */
package com.components;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;

import java.util.List;

import defaultpackage.CpuLoader;
import defaultpackage.FeedView;

/**
 * The home pager's news page: the content SDK's feed (channel 1022), one NativeCPUView a row.
 * refresh() asks for the first page again.
 */
public class NewsFragment extends Fragment implements FeedView, NativeCPUManager.CPUAdListener {
    private int tabId;
    private int pageIndex;
    private NativeCPUManager cpuManager;
    private ArrayAdapter<IBasicCPUData> adapter;

    public static NewsFragment newInstance() {
        return new NewsFragment();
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
        CpuLoader loader = new CpuLoader(inflater.getContext());
        // A layout id of 0 does no harm here because getView() is overridden and never inflates a
        // layout.
        adapter = new ArrayAdapter<IBasicCPUData>(inflater.getContext(), 0) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Reuses convertView only when it is already a NativeCPUView, then binds it to the
                // item at this position.
                NativeCPUView row = convertView instanceof NativeCPUView ? (NativeCPUView) convertView : new NativeCPUView(getContext());
                row.bind(getItem(position), loader);
                return row;
            }
        };
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        cpuManager = new NativeCPUManager(getActivity(), "your_app_sid", this);
        // cpuManager and adapter are both set just above, so this first call clears the empty list
        // and starts loading.
        refresh();
        return listView;
    }

    public void refresh() {
        // Before onCreateView has run, cpuManager is null and the call does nothing.
        if (cpuManager != null) {
            adapter.clear();
            cpuManager.loadAd(1, 1022, true);
        }
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        if (list != null) {
            // addAll appends the items and notifies the list; a null list leaves the current rows
            // as they are.
            adapter.addAll(list);
        }
    }

    @Override
    public void onAdError(String message, int errorCode) {
    }

    @Override
    public void onAdStatusChanged(String changeInfo) {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onNoAd(String reason, int errorCode) {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }
}
