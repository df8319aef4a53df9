/*
 * Runs a template store screen with a single content page, keyed 6, filled from store module
 * "401". initData reads the entrance extras, wires the buttons, adds the page and sets up one
 * hidden banner tab whose text becomes the title. Picking a banner item shows page 6 and runs
 * refreshStorePage. That method either starts one StoreManager load, whose listener later fills or
 * pauses the page, or fills or clears the page at once from cached data. Item callbacks either act
 * on an installed template, start a download, or open StoreMoreActivity for the item's top-level
 * module. The listener is removed in onDestroy.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StorePage;
import com.evvemex.camera.template.widget.StoreSelectBanner;

import defaultpackage.ActivityRegistry;
import defaultpackage.BasePresenter;
import defaultpackage.EventBusManager;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreDataLoader;
import defaultpackage.StoreManager;

import java.util.List;

public class TemplateStoreActivity extends StoreBaseActivity implements View.OnClickListener {

    /**
     * True from the start of a load until its listener fires; while it is true, refreshStorePage
     * starts no second load.
     */
    private boolean requestInFlight = false;
    private int storeEntrance;

    private String mainBtnEntrance;

    @BindView(R.id.select_banner)
    protected StoreSelectBanner mSelectBanner;
    @BindView(R.id.content)
    protected StoreContentView mStoreContentView;
    @BindView(R.id.filter_store_top_back)
    protected ImageView mBackBt;
    @BindView(R.id.filter_store_top_my_filter)
    protected ImageView mLocalBt;
    @BindView(R.id.filter_store_top_name)
    protected TextView mTitle;
    @BindView(R.id.store_top_layout)
    protected View mTopPanel;

    /**
     * The field holds the listener so it can be unregistered before it is replaced and again in
     * onDestroy.
     */
    private StoreDataLoader.StoreUpdateListener storeListener;

    @Override
    public int getLayoutId() {
        return R.layout.store_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStoreContentView != null) {
            mStoreContentView.showPage(6);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStoreContentView != null) {
            mStoreContentView.refreshFirstPage();

        }
    }

    @Override
    public void loadContent() {
        mSelectBanner.selectItem(0);

    }

    @Override
    public void addPresenters(List<BasePresenter> presenters) {
        super.addPresenters(presenters);
    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public void onCategoryChanged(String oldFilter, String newFilter) {

    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The default is -1 when the intent carries no entrance; the value is passed on to
        // StoreMoreActivity.
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
        mBackBt.setOnClickListener(this);
        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);
        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Maps the pager index to the banner's item id, so swiping keeps the banner
                // selection and the title in step.
                int id = mStoreContentView.getIdByIndex(index);
                mSelectBanner.selectItem(id);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }
        });

        mStoreContentView.addPage(6, new StorePage(this, clickListener, contentListener, 6));
        // Asks the pager to keep every page other than the current one alive.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);
        mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                mTitle.setText(mSelectBanner.getCurrentTabText());
                mStoreContentView.selectPage(6);
                refreshStorePage();
            }
        });

        // Tab 0 uses the same icon for both states, and its text string becomes the title.
        mSelectBanner.setTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_template, true);
        mSelectBanner.selectItem(0);
        // The banner is hidden, so it serves only as the title source and the selection state, not
        // as a control the user can tap.
        mSelectBanner.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == mLocalBt) {
            start(this);
        } else if (v == mBackBt) {
            finish();
        }
    }

    private void refreshStorePage() {
        StoreOnlineBean rootModule = StoreManager.getInstance().findModuleById("401");

        // A load starts only when none is pending and either module "401" is not cached or
        // consumeRefresh returns true. For example, a cached module with consumeRefresh false
        // skips the load and fills the page now, and a missing module during a pending load clears
        // the page.
        if (!requestInFlight && (rootModule == null || StoreManager.getInstance().consumeRefresh())) {
            requestInFlight = true;
            mStoreContentView.clearPage(6);
            // The previous listener is dropped before a new one is made, so a single listener
            // stays registered at a time.
            StoreManager.getInstance().removeListener(storeListener);
            storeListener = new StoreDataLoader.StoreUpdateListener() {
                @Override
                public void onStoreUpdated(boolean changed) {
                    // The flag is reset before the result is checked, so a later banner pick can
                    // start a new load.
                    requestInFlight = false;
                    StoreOnlineBean rootModule = StoreManager.getInstance().findModuleById("401");
                    if (rootModule != null) {
                        mStoreContentView.updatePage(6, "401", 1, true);
                    } else {
                        // The load finished without module "401", so the page is paused instead of
                        // filled.
                        mStoreContentView.pausePage(6);
                    }
                }
            };
            // The listener is registered before startLoad is called.
            StoreManager.getInstance().addListener(storeListener);
            StoreManager.getInstance().startLoad();

        } else if (rootModule != null) {
            mStoreContentView.updatePage(6, "401", 1, true);
        } else {
            mStoreContentView.clearPage(6);
        }
    }

    @Override
    public void onItemClick(StoreOnlineBean module, ImageView imageView, View progressBar) {
        boolean installed = StoreManager.isInstalled(module);
        int actionType = StoreManager.getInstance().getModuleType(module);
        // A template that is installed and not marked isDownloadOnGP is acted on directly; one
        // that is not installed, or is marked isDownloadOnGP, goes to downloadTemplate with the
        // same type.
        if (installed && !module.isDownloadOnGP()) {
            onTemplateAction(module, actionType);
        } else {
            downloadTemplate(module, actionType);
        }
    }

    @Override
    protected void onTemplateAction(StoreOnlineBean module, int type) {
        // If the registry has no class for key 5, the gallery editor opens. Otherwise a
        // ModuleEvent(2, package name) is posted, the registered activity is started with
        // CLEAR_TOP, and this screen finishes.
        Class activity = ActivityRegistry.getInstance().getActivityClass(5);
        if (activity == null) {
            GalleryActivity.launchTemplateEdit(this, module, mainBtnEntrance);
        } else {
            EventBusManager.getInstance().post(new ModuleEvent(2, module.getPkgName()));
            Intent intent = new Intent(TemplateStoreActivity.this, activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemToggle(StoreOnlineBean module, ImageView imageView, boolean individual) {
        // Only an individual toggle opens StoreMoreActivity; any other toggle is ignored.
        if (individual) {
            StoreOnlineBean topLevelModule = StoreManager.getInstance().findTopLevelModule(module);
            StoreMoreActivity.launch(this, topLevelModule.getId(), module.getId(), storeEntrance, mainBtnEntrance);
        }
    }

    @Override
    public void onItemSelectedWithTag(StoreOnlineBean module, String tagId, int position) {
        StoreOnlineBean topLevelModule = StoreManager.getInstance().findTopLevelModule(module);
        StoreMoreActivity.launchWithBanner(this, topLevelModule.getId(), module.getId(), storeEntrance, tagId, position, mainBtnEntrance);
    }

    @Override
    public void onTemplateClick(StoreOnlineBean data) {
        StoreOnlineBean topLevelModule = StoreManager.getInstance().findTopLevelModule(data);
        StoreMoreActivity.launch(this, topLevelModule.getId(), data.getId(), storeEntrance, mainBtnEntrance);
    }

    @Override
    protected int[] getSupportedTypes() {
        return new int[]{5};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isFace = false;
        // Request codes 1002, 3001 and 3002 share one case. Only a result code of 123 sets the
        // flag, and the break inside the if leaves the switch; any other pair leaves the screen
        // open.
        switch (requestCode) {
            case 1002:
            case 3001:
            case 3002: {
                if (resultCode == 123) {
                    isFace = true;
                    break;
                }
            }
        }


        if (isFace) {
            finish();
            // Closing uses no enter animation and a bottom fade-out exit.
            overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
        }
    }

    /**
     * MyTemplateActivity is started for a result with request code 0, which onActivityResult does
     * not act on.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyTemplateActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops a load that is still running from calling back into a destroyed
        // screen.
        StoreManager.getInstance().removeListener(storeListener);
        if (mStoreContentView != null) {
            mStoreContentView.recyclePages();
        }
    }
}
