/*
 * Base for dialog fragments that inflate a layout supplied by the subclass, bind its views with
 * ButterKnife, then call initViews, initListeners and initData in that order. The binding is kept
 * and released in onDestroyView. tryMarkShown and tryMarkShownById grant a one-time permission
 * stored in preferences. The first call for a key returns true and writes false, so later calls
 * from any instance return false.
 */
package com.evvemex.base.framework;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import defaultpackage.PreferenceHelper;

public abstract class BaseDialogFragment extends DialogFragment {


    /**
     * Set on each onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        initListeners(view);
        initData();
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Makes the window background fully transparent, so only the inflated layout's own drawing
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void initData();

    protected abstract void initListeners(View view);

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    protected abstract int getLayoutId();


    protected abstract void initViews(View view);


    /**
     * 尝试赋予同一个 Fragment 每次只显示1次的权利
     *
     * @return true合法，false非法
     */
    public boolean tryMarkShown() {
        // The flag is read with true as the default argument, so a key never written counts as not
        // yet shown.
        boolean result = PreferenceHelper.getInstance().getBoolean(getClassKey(), true);
        if (result) {
            clearShownMark();
        }
        return result;
    }

    /**
     * 取消标记
     */
    private void clearShownMark() {
        PreferenceHelper.getInstance().putBoolean(getClassKey(), false);
    }

    /**
     * The key is the runtime subclass's simple name, so each subclass has its own flag, but
     * same-named classes in different packages share one.
     */
    protected String getClassKey() {
        return this.getClass().getSimpleName();
    }

    /**
     * 尝试赋予同一个 Fragment 每次只显示1次的权利（根据控件id区分）
     *
     * @return true合法，false非法
     */
    public boolean tryMarkShownById(int resId) {
        boolean result = PreferenceHelper.getInstance().getBoolean(getResourceKey(resId), true);
        if (result) {
            clearShownMarkById(resId);
        }
        return result;
    }

    /**
     * 取消标记
     */
    private void clearShownMarkById(int resId) {
        PreferenceHelper.getInstance().putBoolean(getResourceKey(resId), false);
    }

    protected String getResourceKey(int resId) {
        // Example: class name MyDialog and entry name tv_ok give the key "MyDialogtv_ok".
        return getClassKey() + getResources().getResourceEntryName(resId);
    }
}
