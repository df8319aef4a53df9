/*
 * Lists one category's wallpapers in a three-column grid and opens the detail pager at the tapped
 * index. Loading runs in two presenter callbacks. initData asks for all wallpapers, then
 * showGuides titles the screen from the matching guide and asks for this category's items.
 * showWallPapers then refills the list the adapter holds.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.adapter.WallPaperListAdapter;
import com.telderix.show.bean.GuideBean;

import defaultpackage.BasePresenter;
import defaultpackage.GuideWallPaperCallbacks;
import defaultpackage.RecyclerItemClicker;
import defaultpackage.WallpaperPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * All wallpapers of one category ("more" on the home tab), 3 per row; a tap opens the detail pager.
 */
public class WallpaperActivity extends BaseMvpActivity implements GuideWallPaperCallbacks.Callback {

    private static final String EXTRA_TYPE = "extra_type";

    private int type;
    private WallpaperPresenter presenter;
    /**
     * The adapter is built on this list, so it is refilled in place rather than replaced.
     */
    private final List<WallPaperBean> wallpapers = new ArrayList<>();
    private WallPaperListAdapter adapter;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, WallpaperActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper;
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        presenter = new WallpaperPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        RecyclerView recyclerView = findViewById(R.id.rv_wallpaper);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new WallPaperListAdapter(this, wallpapers, false);
        recyclerView.setAdapter(adapter);
        RecyclerItemClicker.of(recyclerView).setOnItemClickListener(new RecyclerItemClicker.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The grid index becomes the pager's start page. The detail screen loads the same
                // category and clamps the index to its size.
                WallPagerDetailActivity.start(WallpaperActivity.this, position, type, "more");
            }
        });
        presenter.loadWallpapers();
    }

    @Override
    public void showGuides(List<GuideBean> guides) {
        for (GuideBean guide : guides) {
            // When several guides match, the last one sets the title. When none match, the title
            // stays as laid out.
            if (guide.getType() == type) {
                ((TextView) findViewById(R.id.tv_title)).setText(guide.getTitle());
            }
        }
        // Runs whether or not a guide matched, so the grid still fills.
        presenter.loadItem(type);
    }

    @Override
    public void showWallPapers(int tag, List<WallPaperBean> beans) {
        // Ignores answers for other categories, which the shared presenter callback may also
        // deliver.
        if (tag != type) {
            return;
        }
        wallpapers.clear();
        wallpapers.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        showToast(getString(R.string.toast_data_load_failed));
    }
}
