/*
 * Hosts the call-show tab. The list page and the settings page share R.id.fl_page, and a tab tap
 * switches them by hiding one and showing or adding the other by tag. The dial pad lives in its
 * own container laid over them. Tapping the keyboard tab adds KeyboardFragment once and shows the
 * container, and a KeyboardCloseEvent on the main thread hides it again. initData marks keepAlive.
 */
package com.telderix.show.mvp.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvemex.base.framework.BaseFragment;
import com.telderix.show.R;

import defaultpackage.KeyboardCloseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call-show tab: the show list and the settings page ("mine"), and the dial pad over them.
 */
public class CallShowFragment extends BaseFragment implements View.OnClickListener {

    /** True while a call-show tab is alive; the home screen clears it when it is destroyed. */
    public static boolean keepAlive;

    /**
     * The dial-pad container; its visibility, not whether the fragment exists, decides whether the
     * pad is seen.
     */
    private View flKeyboard;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_show;
    }

    @Override
    public void initViews(View view) {
        flKeyboard = view.findViewById(R.id.fl_keyboard);
        view.findViewById(R.id.tv_tab_list).setOnClickListener(this);
        view.findViewById(R.id.tv_tab_keyboard).setOnClickListener(this);
        view.findViewById(R.id.tv_tab_mine).setOnClickListener(this);
    }

    @Override
    public void initData() {
        keepAlive = true;
        // After a recreation the child manager already holds the tagged list page, so adding it
        // again would stack a second copy.
        if (getChildFragmentManager().findFragmentByTag("list") == null) {
            showPage("list", new CallShowListFragment());
        }
    }

    @Override
    public void initListeners(View view) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tab_list) {
            // The new page object is used only when no page with that tag exists yet; otherwise it
            // is dropped and the existing page is shown.
            showPage("list", new CallShowListFragment());
        } else if (v.getId() == R.id.tv_tab_mine) {
            showPage("mine", SettingsFragment.newInstance());
        } else if (v.getId() == R.id.tv_tab_keyboard) {
            // The pad is added once and then kept, so later taps only make the container visible.
            if (getChildFragmentManager().findFragmentById(R.id.fl_keyboard) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.fl_keyboard, new KeyboardFragment()).commitNow();
            }
            flKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the page of that tag, adding it the first time, and hides the other one. */
    private void showPage(String tag, Fragment page) {
        FragmentManager fm = getChildFragmentManager();
        Fragment shown = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        for (String other : new String[]{"list", "mine"}) {
            Fragment fragment = fm.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        if (shown == null) {
            transaction.add(R.id.fl_page, page, tag);
        } else {
            transaction.show(shown);
        }
        // commitNow applies the change at once, so the next findFragmentByTag call already sees
        // the added page.
        transaction.commitNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardClose(KeyboardCloseEvent event) {
        flKeyboard.setVisibility(View.GONE);
    }
}
