/*
 * Shows the user's saved templates in a one-page ViewPager below a top bar whose back button
 * returns RESULT_OK. onCreate applies a white status bar with dark icons, then calls initData,
 * which uses the injected views, so they must be bound before it runs. The tab banner and the
 * pager keep each other in step through currentPosition, although the banner is hidden. When a
 * launched screen returns request code 1002 with result 123, the name, package name and return
 * type extras are copied into this activity's own result before it finishes.
 */
package com.evvemex.camera.template.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.components.BaseActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.MyTemplatePage;
import com.evvemex.camera.template.widget.PreViewPager;
import com.evvemex.camera.template.widget.StoreSelectBanner;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.ViewPagerAdapter;

import java.util.ArrayList;

public class MyTemplateActivity extends BaseActivity {

    @BindView(R.id.filter_details_top)
    protected View mTopPanel;
    @BindView(R.id.filter_store_top_back)
    protected ImageView mBackBt;
    @BindView(R.id.filter_store_top_name)
    protected TextView mTitle;
    @BindView(R.id.tabs)
    protected StoreSelectBanner mCustomTabLayout;
    @BindView(R.id.pager)
    protected PreViewPager mViewPager;
    /**
     * Shared by the banner click handler, the page listener and updateTitle; with one page it
     * stays 0.
     */
    protected int currentPosition = 0;

    protected ViewPagerAdapter adapter;
    private MyTemplatePage localTemplatePage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // localTemplatePage is assigned in initData, which onCreate calls, so it is set by the
        // time onPause runs.
        localTemplatePage.onPause();
    }

    @Override
    public void initData() {
        currentPosition = 0;
        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);

        mBackBt.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                // The back button and the back key both send RESULT_OK with an empty intent, which
                // the caller can tell apart from the 123 result sent by onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The banner is configured and wired even though it is hidden further down, so it stays in
        // step with the pager if it is shown.
        mCustomTabLayout.setTabs(0, 0, 0, R.string.store_template, false);
        mCustomTabLayout.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                currentPosition = position;
                mViewPager.setCurrentItem(currentPosition, true);
                updateTitle();
            }
        });


        // The capacity of 4 only sizes the list; just one page is added, so the pager position is
        // always 0.
        ArrayList<View> pages = new ArrayList<View>(4);
        // Inflated with a null parent, so the root element's layout parameters are not applied at
        // this point.
        localTemplatePage = (MyTemplatePage) getLayoutInflater().inflate(R.layout.local_template, null, false);
        pages.add(localTemplatePage);
        adapter = new ViewPagerAdapter(pages);
        mViewPager.setAdapter(adapter);
        // Swipes update currentPosition, the title and the banner tab, the reverse of the banner
        // click handler.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTitle();
                mCustomTabLayout.setCurrentTab(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mCustomTabLayout.setCurrentTab(currentPosition);
        mCustomTabLayout.setVisibility(View.GONE);
        // Tells the analytics agent about the visibility change made on the line above.
        VdsAgent.onSetViewVisibility((View) mCustomTabLayout, View.GONE);
        final Resources resources = getResources();

        mTopPanel.setBackgroundResource(R.drawable.store_top_panel_bg);
        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
        mTitle.setTextColor(resources.getColor(R.color.top_panel_title_color));
    }

    public void updateTitle() {

        // With a single page, any selection sets the title to store_my_template; other positions
        // leave the title unchanged.
        if (currentPosition == 0) {
            mTitle.setText(R.string.store_my_template);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with result 123 is forwarded: the three extras are copied under the
        // same keys, type becomes -1 when missing, and the same 123 code goes to this activity's
        // caller.
        if (requestCode == 1002 && resultCode == 123) {
            Intent intent = new Intent();
            String name = data.getStringExtra("extra_name");
            String packageName = data.getStringExtra("extra_package_name");
            int type = data.getIntExtra("extra_return_type", -1);
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_package_name", packageName);
            intent.putExtra("extra_return_type", type);
            setResult(123, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is still passed to the superclass after finish(), so it is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the five view ids looked up in MyTemplateActivity_ViewBinding.
        return R.layout.filter_my;
    }

}
