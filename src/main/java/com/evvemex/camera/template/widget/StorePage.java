package com.evvemex.camera.template.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.ListItem;
import defaultpackage.LoadRetryListener;
import defaultpackage.StoreBeanItem;
import defaultpackage.StoreClickListener;
import defaultpackage.StoreGoodsAdapter;
import defaultpackage.StoreManager;
import defaultpackage.StoreModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One store page: for each category of the opened module a title with "more" and rows of
 * template tiles, each tile with its download button. Shows a spinner while loading and a retry
 * text when there is nothing to show.
 */
public class StorePage extends IStorePage {
    /**
     * The tile style with name and download button (GoodsContentItem).
     */
    protected static final int ROW_STYLE = 3;
    protected static final int COLUMNS = 2;

    protected final StoreGoodsAdapter adapter;
    protected final StoreListView listView;
    protected final LoadRetryListener retryListener;
    private final ProgressBar loadingView;
    private final TextView failureView;

    /**
     * pageId is the page's id in its StoreContentView.
     */
    public StorePage(Activity activity, StoreClickListener clickListener, LoadRetryListener retryListener, int pageId) {
        super(activity);
        this.retryListener = retryListener;
        listView = new StoreListView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new StoreGoodsAdapter(clickListener, COLUMNS);
        adapter.setFooterHidden(false);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(activity);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TextView(activity);
        failureView.setText(R.string.store_load_failed);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        addView(failureView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView.setVisibility(GONE);
    }

    public List<ListItem> getDatas() {
        return adapter.getItems();
    }

    /**
     * The rows of a module: each child category with a title and its templates.
     */
    protected List<ListItem> buildItems(StoreOnlineBean module) {
        List<ListItem> items = new ArrayList<>();
        for (StoreOnlineBean category : module.getChildModules()) {
            StoreBeanItem title = new StoreBeanItem();
            title.setBean(category);
            title.setViewType(ROW_STYLE);
            items.add(title);
            addRows(items, category.getChildModules());
        }
        return items;
    }

    /**
     * Tiles go COLUMNS to a row; a short last row hides its spare tiles.
     */
    protected void addRows(List<ListItem> items, List<StoreOnlineBean> beans) {
        for (int i = 0; i < beans.size(); i += COLUMNS) {
            StoreOnlineBean row = new StoreOnlineBean();
            row.getChildModules().addAll(beans.subList(i, Math.min(i + COLUMNS, beans.size())));
            StoreModuleItem item = new StoreModuleItem(row);
            item.setViewType(ROW_STYLE);
            item.setPosition(COLUMNS);
            item.setSpanSize(i / COLUMNS);
            items.add(item);
        }
    }

    protected void showItems(List<ListItem> items) {
        adapter.setData2(items);
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(GONE);
        failureView.setVisibility(items.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public void openPage(String moduleId, int bizCode, boolean isOnline) {
        StoreOnlineBean module = StoreManager.getInstance().findModuleById(moduleId);
        showItems(module == null ? new ArrayList<ListItem>() : buildItems(module));
    }

    /**
     * Back to the loading state.
     */
    @Override
    public void onPageCreate() {
        adapter.setData2(new ArrayList<ListItem>());
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(VISIBLE);
        failureView.setVisibility(GONE);
    }

    /**
     * A page shown with nothing loaded offers the retry.
     */
    @Override
    public void onPageShow() {
        loadingView.setVisibility(GONE);
        failureView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    @Override
    public void onPageHide() {
    }

    /**
     * Rebinds the tiles, e.g. after a template was installed.
     */
    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected() {
        refresh();
    }

    @Override
    public void loadData() {
        onPageCreate();
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    @Override
    public void onPageDestroy() {
        listView.setAdapter(null);
    }
}
