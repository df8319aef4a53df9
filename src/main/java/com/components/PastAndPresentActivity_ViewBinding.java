/*
 * Binds the activity's views by id after the base binding runs, and fails fast when a required
 * view is missing or of the wrong type. Save and share taps go through debouncing listeners to
 * onSaveClick and onShareClick. unbind reverses this: it nulls the view fields, detaches both
 * listeners and then unbinds the base; a second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.RoundSketchImageView;

public class PastAndPresentActivity_ViewBinding extends BaseReportActivity_ViewBinding {
    /**
     * Becomes null on unbind, which is how a repeated unbind is detected.
     */
    private PastAndPresentActivity activityTarget;
    /**
     * Kept only so unbind can remove the click listener.
     */
    private View saveView;
    private View shareView;

    @UiThread
    public PastAndPresentActivity_ViewBinding(final PastAndPresentActivity target, View source) {
        super(target, source);

        activityTarget = target;

        target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
        View view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
        target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
        saveView = view;
        // The debouncing listener ignores further taps until the current one is handled, so a
        // burst of taps saves once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
        target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
        target.mIvPastResult = Utils.findRequiredViewAsType(source, R.id.iv_past_result, "field 'mIvPastResult'", RoundSketchImageView.class);
        target.mLoadingView = Utils.findRequiredView(source, com.money.xy.R.id.iv_loading, "field 'mLoadingView'");
        target.mFuncRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recyclerView, "field 'mFuncRecyclerView'", MyScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
        PastAndPresentActivity target = activityTarget;
        // unbind may run only once; a cleared target means the binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        activityTarget = null;
        target.mReportMaskLayout = null;
        target.mSaveBtn = null;
        target.mShareBtn = null;
        target.mIvPastResult = null;
        target.mLoadingView = null;
        target.mFuncRecyclerView = null;

        // Both listeners are removed so the views stop referencing the released activity.
        saveView.setOnClickListener(null);
        saveView = null;

        shareView.setOnClickListener(null);
        shareView = null;
        super.unbind();
    }
}
