/*
 * Binds the views of a gender swap report screen to fields on its activity by looking each one up
 * by resource id in the given root view. It also attaches click handlers that call the activity's
 * onSaveClick and onShareClick. The constructor lets the base binding bind its own views first,
 * and unbind undoes everything in reverse: it clears the activity fields, detaches both listeners,
 * then hands off to the base. The activity and the two clickable views are kept in fields so that
 * unbind can reach them later.
 */
package com.components;

import com.money.common.ui.widget.image.RoundImageView;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;

public class GenderSwapReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {

    private GenderSwapReportActivity target;
    private View saveView;
    private View shareView;

    @UiThread
    public GenderSwapReportActivity_ViewBinding(GenderSwapReportActivity target, View source) {
        // The base binding runs first, so inherited fields are bound before this class's own
        // lookups.
        super(target, source);
        this.target = target;
        View view;
        // Each required lookup throws if the id is absent from source or the view is of another
        // type, and the quoted text names the field in that error.
        target.titleBg = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBg'", ImageView.class);
        target.statusBarView = Utils.findRequiredView(source, com.money.xy.R.id.status_bar_view, "field 'statusBarView'");
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.userTxt = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'userTxt'", FontTextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, com.money.xy.R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.mTvGenderTitle = Utils.findRequiredViewAsType(source, R.id.tv_gender_title, "field 'mTvGenderTitle'", TextView.class);
        target.mImgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'mImgResult'", RoundImageView.class);
        target.mImgGender = Utils.findRequiredViewAsType(source, R.id.img_gender, "field 'mImgGender'", ImageView.class);
        target.orgImgBorder = Utils.findRequiredView(source, R.id.org_img_border, "field 'orgImgBorder'");
        target.mImgOrignal = Utils.findRequiredViewAsType(source, R.id.img_original, "field 'mImgOrignal'", RoundImageView.class);
        target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
        target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
        target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
        // The save view is kept here so unbind can still remove its listener after the activity
        // field has been nulled.
        saveView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap triggers the save only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
        target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
        target.mContentLayout = Utils.findRequiredView(source, R.id.cl_content, "field 'mContentLayout'");
    }

    @Override
    public void unbind() {
        GenderSwapReportActivity target = this.target;
        // Setting target to null below marks this binding as used, so a second unbind call fails
        // here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBg = null;
        target.statusBarView = null;
        target.btnBack = null;
        target.userTxt = null;
        target.rlTitle = null;
        target.mTvGenderTitle = null;
        target.mImgResult = null;
        target.mImgGender = null;
        target.orgImgBorder = null;
        target.mImgOrignal = null;
        target.mLoadingView = null;
        target.mReportMaskLayout = null;
        target.mSaveBtn = null;
        target.mShareBtn = null;
        target.mContentLayout = null;

        // Both listeners reach the activity through target, so detaching them stops the views from
        // holding onto it.
        saveView.setOnClickListener(null);
        saveView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        // The base binding clears its own fields last, after this class has released its views.
        super.unbind();
    }
}
