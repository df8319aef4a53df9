/*
 * Shows matting models in a two-column staggered grid, split into five tabs that set mTypeId to 1
 * through 5. The presenter is asked to load data in initData, and the models reach showPeople.
 * showPeople keeps the full list in mAllModels, renames tabs 2 to 5 and fills mFilteredModels,
 * which is the list the adapter displays. A tab click refills that same list in place and notifies
 * the adapter. A grid tap turns the tab position into an index in the full list, stores it for
 * getSelectedIndex and opens a preview fragment. A stored flag keeps a guide animation on the
 * first cell until the first tap clears it.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.MattingModelPreviewFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.BasePresenter;
import defaultpackage.BitmapCallbacks;
import defaultpackage.BaseViewHolder;
import defaultpackage.MattingModel;
import defaultpackage.MattingPresenter;
import defaultpackage.PreferenceHelper;
import defaultpackage.QuickAdapter;
import defaultpackage.DensityUtils;
import defaultpackage.ImageLoader;
import defaultpackage.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MattingActivity extends BaseMvpActivity implements BitmapCallbacks.Callback {
    /**
     * Computed once, when the class is first loaded, from 12dp converted to pixels. Every grid
     * image uses it as its corner radius.
     */
    public static final int RADIUS = DensityUtils.dp2px(12f);
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private MattingPresenter mPresenter;
    private List<MattingModel> mAllModels;
    /**
     * This is the same list instance that the adapter holds. Tab switches must therefore clear it
     * and add to it in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<MattingModel> mFilteredModels;
    private QuickAdapter mAdapter;
    private String mFrom;
    /**
     * This is an index into mAllModels, not into the filtered list. It stays 0 until the first
     * tap.
     */
    private int mSelectedIndex;
    /**
     * Preference key for the guide flag. A missing value reads as true, so the guide shows until a
     * click stores false.
     */
    private final String mGuideFlagKey = "NO_CLICK_ITEM";
    /**
     * Starts at 1, so the first filter, made before any tab click, shows type-1 and recommended
     * models. The same value drives filterModels, saveShownById and the preview fragment.
     */
    private int mTypeId = 1;

    /**
     * EXTRA_FROM is read in initData, and EXTRA_LOCK_FUN is read when an item is clicked. A
     * missing lock flag reads as false.
     */
    public static void start(Activity activity, String from, boolean lockFun) {
        Intent intent = new Intent(activity, MattingActivity.class);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    public static void startWithImage(Activity activity, String imagePath, String from, boolean lockFun, boolean takePhoto) {
        Intent intent = new Intent(activity, MattingActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("EXTRA_TAKE_PHOTO", takePhoto);
        activity.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
        // The presenter is built with the application context and also kept in mPresenter, so that
        // initData can call loadData on it directly.
        mPresenter = new MattingPresenter(getApplicationContext());
        presenters.add(mPresenter);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(com.money.xy.R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData() {
        // mFrom is null when the extra is absent. It is sent as the FunctionEntrance value of
        // every analytics event here.
        mFrom = getIntent().getStringExtra("EXTRA_FROM");
        mPresenter.loadData();
        Analytics.trackEvent("PSSelect", new String[]{"FunctionEntrance", mFrom});
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        try {
            // Pops every back-stack entry so that a new launch of this activity shows the grid
            // again, and clears currentFragment to match. popBackStackImmediate runs
            // synchronously, so the count drops on each pass. An exception stops the popping and
            // is not propagated.
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                while (fm.getBackStackEntryCount() != 0) {
                    fm.popBackStackImmediate();
                }
                currentFragment = null;
            }
        } catch (Exception e) {
        }
    }

    @OnClick(com.money.xy.R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    public void showPeople(List<MattingModel> models) {
        // mAllModels is replaced on every call, but the filtered list is built only on the first
        // call. A later call keeps the filtered list's current contents. When data arrives after a
        // tab click, the first build uses the type id that click stored.
        mAllModels = models;
        refreshTabTitles();
        if (mFilteredModels == null) {
            mFilteredModels = new ArrayList<>();
            mFilteredModels.addAll(filterModels(mTypeId, mAllModels));
        }
        // Each call installs a fresh layout manager and adapter around the same filtered list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new QuickAdapter<MattingModel, BaseViewHolder>(R.layout.item_matting_model, mFilteredModels) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MattingModel model) {
                // The guide appears only at adapter position 0, and only while the flag is still
                // true. Every other holder hides the guide and stops its animation, so a recycled
                // holder does not keep animating.
                if (holder.getAdapterPosition() == 0 && PreferenceHelper.getInstance().getBoolean(mGuideFlagKey, true)) {
                    startGuideAnimation(holder.getView(R.id.iv_guide));
                    View guideView = holder.getView(R.id.iv_guide);
                    guideView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(guideView, View.VISIBLE);
                } else {
                    View guideView = holder.getView(R.id.iv_guide);
                    guideView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(guideView, View.GONE);
                    hideGuide(holder.getView(R.id.iv_guide));
                }
                RoundImageView roundImageView = (RoundImageView) holder.getView(com.money.xy.R.id.iv_icon);
                roundImageView.setRadius(RADIUS);
                // The "h," prefix tells ConstraintLayout to derive the height from the width the
                // column gives. The model's aspect ratio therefore sets each cell's height.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) roundImageView.getLayoutParams();
                params.dimensionRatio = "h," + model.getAspectRatio();
                roundImageView.setLayoutParams(params);
                // default_image is the placeholder passed to the loader along with the model's
                // URL.
                ImageLoader.load(model.getImageUrl(), com.money.xy.R.drawable.default_image, roundImageView);
            }
        };
        // position counts within the filtered list. For example, with mTypeId 2 and model types
        // [1,2,3,2], tapping position 1 picks the second type-2 model. saveShownById maps that to
        // full index 3, and the event reports "4".
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            mSelectedIndex = saveShownById(position);
            switchFragment(null, MattingModelPreviewFragment.newInstance(position, mTypeId, mFrom, getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)));
            Analytics.trackEvent("PSSelectItem", new String[]{"FunctionEntrance", mFrom, "PSItem",
                    String.valueOf(mSelectedIndex + 1)});
            // The first click stores false and rebinds item 0. convert then takes its else branch
            // and hides the guide.
            if (PreferenceHelper.getInstance().getBoolean(mGuideFlagKey, true)) {
                PreferenceHelper.getInstance().putBoolean(mGuideFlagKey, false);
                baseQuickAdapter.notifyItemChanged(0);
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                // Only the last two adapter positions get a 16dp bottom offset. With 7 items,
                // those are positions 5 and 6. With a single item, the threshold is -1, so
                // position 0 still gets the offset.
                if (position >= (mFilteredModels.size() - 2)) {
                    outRect.bottom = DensityUtils.dp2px(16f);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showBitmap(boolean success, Bitmap bitmap) {
    }

    @Override
    public void onEmpty() {
        // Only a toast is shown; the grid and lists stay as they were.
        showToast(getString(R.string.toast_data_load_failed));
    }

    @OnClick({R.id.tv_recommend, R.id.tv_car, R.id.tv_famous, R.id.tv_nature, R.id.tv_special})
    public void onTypeClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend:
                mTypeId = 1;
                break;
            case R.id.tv_car:
                mTypeId = 2;
                break;
            case R.id.tv_famous:
                mTypeId = 3;
                break;
            case R.id.tv_nature:
                mTypeId = 4;
                break;
            case R.id.tv_special:
                mTypeId = 5;
                break;
        }
        // If data has not arrived yet, only the tab style changes. The mTypeId stored above is
        // then used when showPeople first builds the filtered list.
        if (mFilteredModels == null || mAllModels == null) {
            highlightTab(view);
            return;
        }
        mFilteredModels.clear();
        mFilteredModels.addAll(filterModels(mTypeId, mAllModels));
        // The whole list was replaced, so the adapter is told that everything changed. The grid
        // scrolls back to the top only when the new tab has items.
        mAdapter.notifyDataSetChanged();
        if (mFilteredModels.size() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
        highlightTab(view);
    }

    /**
     * Restyles all five tabs on every call, looking each one up by id. The tapped tab gets the
     * selected style, and the rest get the plain style.
     */
    private void highlightTab(View selectedView) {
        TextView tvRecommend = findViewById(R.id.tv_recommend);
        setTabStyle(tvRecommend, selectedView.getId() == R.id.tv_recommend);
        TextView tvCar = findViewById(R.id.tv_car);
        setTabStyle(tvCar, selectedView.getId() == R.id.tv_car);
        TextView tvFamous = findViewById(R.id.tv_famous);
        setTabStyle(tvFamous, selectedView.getId() == R.id.tv_famous);
        TextView tvNature = findViewById(R.id.tv_nature);
        setTabStyle(tvNature, selectedView.getId() == R.id.tv_nature);
        TextView tvSpecial = findViewById(R.id.tv_special);
        setTabStyle(tvSpecial, selectedView.getId() == R.id.tv_special);
    }

    private void setTabStyle(TextView tabView, boolean selected) {
        if (selected) {
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // setTextSize with a single argument takes sp units, so a selected tab is 18sp and an
            // unselected one is 14sp.
            tabView.setTextSize(18);
            tabView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabView.setTextSize(14);
            tabView.setTextColor(getResources().getColor(com.money.xy.R.color.accent_color));
        }
    }

    private void refreshTabTitles() {
        // For types 2 to 5, the first matching model in list order supplies the tab text. A null
        // or empty title falls back to the string resource. A type with no models leaves its tab
        // text as it was, and the type-1 tab is never renamed. mAllModels must already be set, as
        // showPeople does just before calling this.
        List<MattingModel> models = filterModels(2, mAllModels);
        if (models.size() > 0) {
            String title = models.get(0).getTitle();
            ((RadioButton) findViewById(R.id.tv_car)).setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.car) : title);
        }
        models = filterModels(3, mAllModels);
        if (models.size() > 0) {
            String title = models.get(0).getTitle();
            ((RadioButton) findViewById(R.id.tv_famous)).setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.famous_place) : title);
        }
        models = filterModels(4, mAllModels);
        if (models.size() > 0) {
            String title = models.get(0).getTitle();
            ((RadioButton) findViewById(R.id.tv_nature)).setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.nature) : title);
        }
        models = filterModels(5, mAllModels);
        if (models.size() > 0) {
            String title = models.get(0).getTitle();
            ((RadioButton) findViewById(R.id.tv_special)).setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.special_efficacy) : title);
        }
    }

    // Type 1 also takes every model marked as recommended.
    public List<MattingModel> filterModels(int typeId, List<MattingModel> allModels) {
        // Keeps the order of allModels and adds each model at most once, because the single
        // condition covers both cases. For example, with types [2,1,3] and recommended flags
        // [true,false,false], typeId 1 returns the first two models and typeId 2 returns only the
        // first. allModels must not be null.
        List<MattingModel> models = new ArrayList<>();
        for (MattingModel model : allModels) {
            if ((typeId == 1 && model.isRecommended()) || model.getTypeId() == typeId) {
                models.add(model);
            }
        }
        return models;
    }

    // Maps a position in the current tab's list to the index in the full model list.
    private int saveShownById(int shownId) {
        // index counts only the models that match the current tab, while selectedIndex counts
        // every model. The match test must stay the same as the one in filterModels, or taps will
        // map to the wrong model. If shownId is past the last match, the result is
        // mAllModels.size().
        int selectedIndex = 0;
        int index = 0;
        for (MattingModel model : mAllModels) {
            if ((mTypeId == 1 && model.isRecommended()) || mTypeId == model.getTypeId()) {
                if (index == shownId) {
                    return selectedIndex;
                }
                ++index;
            }
            ++selectedIndex;
        }
        return selectedIndex;
    }

    /**
     * Returns the full-list index of the last tapped item.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    protected void startGuideAnimation(View view) {
        // A null background is skipped. A background that is not an AnimationDrawable throws
        // ClassCastException. hideGuide below follows the same rule.
        final AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        if (null != animationDrawable) {
            animationDrawable.start();
        }
    }

    public void hideGuide(View view) {
        final AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_matting;
    }
}
