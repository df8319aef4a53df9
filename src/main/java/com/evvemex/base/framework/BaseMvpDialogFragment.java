/*
 * Dialog fragment base that adds presenters. Before the view is created, the subclass fills the
 * presenter list and each presenter is attached to this view, so presenters are ready when
 * initViews, initListeners and initData run. In onDestroyView the presenters are destroyed and
 * detached before the base releases the view binding.
 */
package com.evvemex.base.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import defaultpackage.BasePresenter;
import defaultpackage.MvpView;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMvpDialogFragment extends BaseDialogFragment implements MvpView {
    public List<BasePresenter> presenters;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        attachPresenters();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化将要附属的Presenter。并添加到presenters里面
     */
    protected abstract void initPresenters(List<BasePresenter> presenters);

    private void attachPresenters() {
        if (this.presenters == null) {
            presenters = new ArrayList<>();
        }
        // initPresenters runs on every view creation, adding to the list that the previous
        // onDestroyView emptied.
        initPresenters(presenters);
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        detachPresenters();
        super.onDestroyView();
    }


    private void detachPresenters() {
        if (presenters != null) {
            // Removes from the front one at a time, so presenters are destroyed in the order they
            // were added and the list ends empty.
            while (!presenters.isEmpty()) {
                BasePresenter presenter = presenters.get(0);
                presenter.onDestroy();
                presenter.detachView();
                presenters.remove(0);
            }
        }
    }

    @Override
    public void showToast2(String string) {
        ToastUtils.show(string);
    }

    @Override
    public void checkNetwork() {

    }
}
