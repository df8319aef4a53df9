/*
 * Reads an int type from its intent, which picks both the title and the MyFavoriteFragment placed
 * in fl_content.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.telderix.show.mvp.view.fragment.MyFavoriteFragment;

import defaultpackage.BasePresenter;

import java.util.List;

/**
 * Hosts the call-show favourites (type 0) or my uploads (type 1).
 */
public class MyFavoriteActivity extends BaseMvpActivity {

    private static final String EXTRA_TYPE = "extra_type";

    public static void start(Context context, int type) {
        // The type travels as an extra so that initData() can read it back.
        context.startActivity(new Intent(context, MyFavoriteActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    public void initData() {
        // A missing extra reads as 0. Any value other than 0 shows the uploads title, while the
        // fragment gets the raw type.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 0 ? R.string.call_show_favourites : R.string.call_show_uploads);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, MyFavoriteFragment.newInstance(type))
                .commit();
    }

    @Override
    protected void addPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void checkNetwork() {
    }
}
