/*
 * Binds an AiCartoonReportActivity to its inflated layout. The constructor runs the base binding
 * first, then looks up each required view by id, casts it to the field's type and stores it on the
 * activity. It also attaches debounced click listeners that forward taps on save, share and
 * original to the activity's handlers. The three clickable views are kept here so unbind can
 * detach their listeners; unbind clears every field it set, then calls the base unbind, and a
 * second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.money.xy.R;

public class AiCartoonReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
    /**
     * Held until unbind runs; null afterwards means the bindings are already cleared.
     */
    private AiCartoonReportActivity target;
    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View saveView;
    private View shareView;
    private View originalView;

    @UiThread
    public AiCartoonReportActivity_ViewBinding(final AiCartoonReportActivity aiCartoonReportActivity, View view) {
        // The base binding runs first, so inherited fields are in place before this class binds
        // its own.
        super(aiCartoonReportActivity, view);
        this.target = aiCartoonReportActivity;
        // If the id is missing from the layout, the lookup throws, and the description string
        // names the field in that error.
        aiCartoonReportActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        aiCartoonReportActivity.mLoadingView = Utils.findRequiredView(view, R.id.iv_loading, "field 'mLoadingView'");
        // Ids here come from two different generated R classes, so the inflated layout must
        // contain the ids from both.
        aiCartoonReportActivity.mEffectImageView = Utils.findRequiredViewAsType(view, com.evvemex.camera.R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
        aiCartoonReportActivity.mReportMaskLayout = Utils.findRequiredViewAsType(view, com.evvemex.camera.R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
        View saveView = Utils.findRequiredView(view, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
        aiCartoonReportActivity.mSaveBtn = Utils.castView(saveView, com.evvemex.camera.R.id.tv_save, "field 'mSaveBtn'", TextView.class);
        this.saveView = saveView;
        // The debouncing listener drops a second tap that arrives before the first is handled, so
        // a double tap does not save twice.
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                aiCartoonReportActivity.onSaveClick();
            }
        });
        View shareView = Utils.findRequiredView(view, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
        aiCartoonReportActivity.mShareBtn = Utils.castView(shareView, com.evvemex.camera.R.id.tv_share, "field 'mShareBtn'", TextView.class);
        this.shareView = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                aiCartoonReportActivity.onShareClick();
            }
        });
        aiCartoonReportActivity.mRecyclerView = Utils.findRequiredViewAsType(view, com.evvemex.camera.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        aiCartoonReportActivity.mTypeContainer = Utils.findRequiredViewAsType(view, com.evvemex.camera.R.id.ll_material_name, "field 'mTypeContainer'", LinearLayout.class);
        // This button has only a method binding and no field, so the view reference lives only in
        // this binding.
        View originalView = Utils.findRequiredView(view, com.evvemex.camera.R.id.btn_original, "method 'onOriginalClick'");
        this.originalView = originalView;
        originalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                aiCartoonReportActivity.onOriginalClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading the target into a local once lets one null check guard all the clearing.
        AiCartoonReportActivity aiCartoonReportActivity = this.target;
        if (aiCartoonReportActivity != null) {
            this.target = null;
            aiCartoonReportActivity.tvTitle = null;
            aiCartoonReportActivity.mLoadingView = null;
            aiCartoonReportActivity.mEffectImageView = null;
            aiCartoonReportActivity.mReportMaskLayout = null;
            aiCartoonReportActivity.mSaveBtn = null;
            aiCartoonReportActivity.mShareBtn = null;
            aiCartoonReportActivity.mRecyclerView = null;
            aiCartoonReportActivity.mTypeContainer = null;
            // Detaching the listeners stops the views from holding the anonymous listeners, which
            // capture the activity.
            this.saveView.setOnClickListener(null);
            this.saveView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.originalView.setOnClickListener(null);
            this.originalView = null;
            super.unbind();
            return;
        }
        // Reached when unbind is called again after the bindings were cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
