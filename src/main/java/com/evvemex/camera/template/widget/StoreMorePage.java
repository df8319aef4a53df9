/*
 * Lists templates in growing pages on top of StorePage's list: openPage collects the full template
 * list from StoreManager, then showMore shows its first pageSize entries, and the scroll listener
 * calls showMore again each time the list reaches its bottom while templates remain. The two
 * public constructors choose the source: a group id with imgNum −1, or a photo count imgNum with
 * no group id.
 */
package com.evvemex.camera.template.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.ListItem;
import defaultpackage.LoadRetryListener;
import defaultpackage.StoreClickListener;
import defaultpackage.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All templates of one group, or of every group those taking imgNum photos, pageSize at a time:
 * the next page is added when the list is scrolled to its end.
 */
public class StoreMorePage extends StorePage {
    private final String currentId;
    private final int imgNum;
    private final int pageSize;
    private List<StoreOnlineBean> templates = new ArrayList<>();
    private int shown;

    public StoreMorePage(Activity activity, StoreClickListener clickListener, LoadRetryListener retryListener, String currentId, int pageSize) {
        this(activity, clickListener, retryListener, currentId, -1, pageSize);
    }

    public StoreMorePage(Activity activity, StoreClickListener clickListener, LoadRetryListener retryListener, int imgNum, int pageSize) {
        this(activity, clickListener, retryListener, null, imgNum, pageSize);
    }

    private StoreMorePage(Activity activity, StoreClickListener clickListener, LoadRetryListener retryListener, String currentId, int imgNum, int pageSize) {
        super(activity, clickListener, retryListener, 0);
        this.currentId = currentId;
        this.imgNum = imgNum;
        this.pageSize = pageSize;
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom of the list; the shown check stops
                // paging once everything is visible.
                if (!recyclerView.canScrollVertically(1) && shown < templates.size()) {
                    showMore();
                }
            }
        });
    }

    /**
     * parentId is the top-level module the group or the counted templates are searched in.
     */
    @Override
    public void openPage(String parentId, int bizCode, boolean isOnline) {
        StoreManager manager = StoreManager.getInstance();
        templates = new ArrayList<>();
        // In count mode only templates whose top-level module is the same object as parentId's
        // module are kept; an unknown parentId yields an empty list.
        if (imgNum > 0) {
            StoreOnlineBean parent = manager.findModuleById(parentId);
            for (StoreOnlineBean bean : manager.getChildModules(imgNum)) {
                if (parent != null && manager.findTopLevelModule(bean) == parent) {
                    templates.add(bean);
                }
            }
        } else {
            StoreOnlineBean group = manager.findModuleById(currentId);
            if (group != null) {
                templates.addAll(group.getChildModules());
            }
        }
        // Resetting shown restarts paging from the first page on each opening.
        shown = 0;
        showMore();
    }

    private void showMore() {
        // Clamped to the list size: with 25 templates and pageSize 10, shown goes 10, 20, 25. The
        // whole shown prefix is rebuilt and replaces the adapter data, and an empty prefix brings
        // up StorePage's retry text.
        shown = Math.min(templates.size(), shown + pageSize);
        List<ListItem> items = new ArrayList<>();
        addRows(items, templates.subList(0, shown));
        showItems(items);
    }
}
