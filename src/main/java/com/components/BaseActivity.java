/*
 * Base activity that sets the subclass layout, binds views with ButterKnife, reports app start to
 * the push agent and pins the font scale to the default. It passes every started intent through
 * IntentInterceptor first. It also offers first-show checks backed by persistent boolean
 * preference flags. Subclasses supply getLayoutId and initData.
 */
package com.components;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.message.PushAgent;

import defaultpackage.IntentInterceptor;
import defaultpackage.PreferenceHelper;
import defaultpackage.ServiceLocator;

/**
 * description:app基类
 */

public abstract class BaseActivity extends com.money.common.app.BaseActivity {
    /**
     * 绑定之后返回的Unbinder对象
     */
    private Unbinder unbinder;
    private Boolean shownOnce;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView so that the bound views exist; the unbind in
        // onDestroy releases them.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceLocator.getInstance().onPageResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale triggers getResources, which reapplies the default
        // configuration before the framework handles the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //获得res资源对象
        Configuration config = new Configuration();    //获得设置对象
        config.setToDefaults();    //重置设置。固定字体大小
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Reads the flag, keyed by the simple class name with a default of true, once per instance,
     * and stores false right away. The cached value keeps this instance answering true, while
     * later instances see false. Classes with the same simple name share one flag.
     */
    public boolean isFirstShow() {
        if (this.shownOnce == null) {
            this.shownOnce = PreferenceHelper.getInstance().getBoolean(getSimpleClassName(), true);
            if (this.shownOnce) {
                saveShownFlag();
            }
        }

        return this.shownOnce;
    }

    private void saveShownFlag() {
        PreferenceHelper.getInstance().putBoolean(getSimpleClassName(), false);
    }

    private String getSimpleClassName() {
        return getClass().getSimpleName();
    }


    /**
     * Unlike isFirstShow there is no cache, so a second call with the same id returns false. The
     * key joins class name and resource entry name, for example MainActivity and btn_start give
     * MainActivitybtn_start. An unknown id throws Resources.NotFoundException.
     */
    public boolean isFirstShowById(int resId) {
        String flag_key = getResourceKey(resId);

        boolean shownOnce = PreferenceHelper.getInstance().getBoolean(flag_key, true);

        if (shownOnce) {
            saveShownById(resId);
        }


        return shownOnce;
    }


    private void saveShownById(int resId) {
        String flag_key = getResourceKey(resId);

        PreferenceHelper.getInstance().putBoolean(flag_key, false);
    }


    private String getResourceKey(int resId) {
        String name = getResources().getResourceEntryName(resId);
        return getSimpleClassName() + name;
    }



    @Override
    public void startActivity(Intent intent, @Nullable Bundle toggle) {
        // Activity.startActivity(Intent) delegates here with a null bundle, so every launch from
        // this activity passes through the interceptor first.
        IntentInterceptor.getInstance().handle(intent);
        super.startActivity(intent, toggle);
    }
}
