/*
 * About screen that shows the app's version name and routes taps on three views: back closes the
 * screen, and the other two open the security-privacy and user-privacy screens. The layout id,
 * initData and initImmersionBar are hooks for BaseMvpActivity, while network checking and
 * presenter setup are left empty.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.evvemex.base.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppUtils;
import defaultpackage.BasePresenter;

import java.util.List;

public class AboutActivity extends BaseMvpActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        TextView tvVersion = findViewById(R.id.tv_version);
        // current_version is a format string, and the version name from AppUtils fills its
        // placeholder.
        tvVersion.setText(getString(R.string.current_version, AppUtils.getVersionName(this)));
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true).init();
    }

    @OnClick({R.id.img_back, R.id.container_security_privacy, R.id.container_user_privacy})
    @Instrumented
    public void onClick(View view) {
        // Reports the tap to VdsAgent before dispatching on the view id; ids not listed in the
        // @OnClick are ignored.
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view.getId() == R.id.container_security_privacy) {
            SecurityPrivacyActivity.start(this);
        } else if (view.getId() == R.id.container_user_privacy) {
            UserPrivacyActivity.start(this);
        }
    }

    @Override
    protected void addPresenters(List<BasePresenter> adList) {

    }
}
