/*
 * Shows a full-screen pager of background models filtered by a type id, starting at a given index,
 * with a title that follows the current page. The filtering is done by the host MattingActivity
 * over ModelManager's full list, so the fragment works only inside that activity. The close button
 * hands off to the base class's back handling. The use button maps the shown model back to its
 * index in the full list and starts the photo picker. All four inputs reach the fragment through
 * the arguments bundle set by newInstance.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.components.MattingActivity;
import com.components.PhotoSelectActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;

import defaultpackage.BasePresenter;
import defaultpackage.ImageLoader;
import defaultpackage.MattingModel;
import defaultpackage.ModelManager;

import java.util.List;

/**
 * Large previews of the backgrounds of one grid tab, opened at the tapped one; "use" goes on to
 * the photo pick of the cut-out feature with the shown background, which then opens the editor.
 */
public class MattingModelPreviewFragment extends BaseMvpFragment {

    private List<MattingModel> models;
    private ViewPager viewPager;
    private TextView titleView;

    public static MattingModelPreviewFragment newInstance(int tabPosition, int typeId, String from, boolean lockFun) {
        MattingModelPreviewFragment fragment = new MattingModelPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", tabPosition);
        args.putInt("type_id", typeId);
        args.putString("EXTRA_FROM", from);
        args.putBoolean("EXTRA_LOCK_FUN", lockFun);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No presenter is registered; all data comes from the host activity and ModelManager.
     */
    @Override
    protected void initPresenters(List<BasePresenter> presenters) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matting_model_preview;
    }

    @Override
    protected void initViews(View view) {
        viewPager = view.findViewById(R.id.vp_preview);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Precondition: the host activity is a MattingActivity; any other host throws
        // ClassCastException here.
        models = ((MattingActivity) getActivity()).filterModels(getArguments().getInt("type_id"),
                ModelManager.getInstance().getModels());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count follows the filtered list, not the full list.
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // FIT_CENTER shows the whole image scaled into the page while keeping its aspect
                // ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.load(models.get(position).getImageUrl(), R.drawable.default_image, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view when the pager drops it, for example once it is more
                // than the default one page away from the current item.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(models.get(position).getTitle());
            }
        });
        // Precondition: tab_position is an index into the filtered list. An empty list, or an
        // index past its end, throws from models.get.
        int position = getArguments().getInt("tab_position");
        viewPager.setCurrentItem(position, false);
        // Set directly because selecting the page that is already current, such as index 0 on a
        // fresh pager, fires no onPageSelected.
        titleView.setText(models.get(position).getTitle());
    }

    @Override
    protected void initListeners(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(v -> handleBackPress());
        view.findViewById(R.id.tv_use).setOnClickListener(v -> choosePhoto());
    }

    /**
     * Opens the photo pick as the home screen's cut-out entry does, with the index of the shown
     * background in the full list.
     */
    private void choosePhoto() {
        // indexOf compares with equals and returns -1 if the shown model is not in the full list.
        // For example, filtered page 2 may be index 7 overall.
        int index = ModelManager.getInstance().getModels().indexOf(models.get(viewPager.getCurrentItem()));
        // The from value and the lock flag are the ones given to newInstance.
        PhotoSelectActivity.startWithOptions(getActivity(), 0x78, false, "PS", getArguments().getString("EXTRA_FROM"),
                getArguments().getBoolean("EXTRA_LOCK_FUN"), true, index);
    }
}
