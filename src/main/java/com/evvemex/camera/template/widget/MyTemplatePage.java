/*
 * Lists downloaded templates from MagazineCache in a RecyclerView, with a centered message when
 * there are none, and lets the user remove them. A row's delete icon opens a confirm dialog; OK
 * calls delete, which clears the record, the package file and the store's copy, then rebuilds the
 * list. load runs once at construction and again after each delete. onPause closes a confirm
 * dialog left open.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;

import defaultpackage.BaseStoreAdapter;
import defaultpackage.EventBusManager;
import defaultpackage.MagazineCache;
import defaultpackage.ModuleEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded templates, one row each with a delete button. Deleting removes the record and
 * the package file and tells the store (ModuleEvent type 3) that the template is gone.
 */
public class MyTemplatePage extends FrameLayout {
    private final TemplateAdapter adapter = new TemplateAdapter();
    private final TextView emptyView;
    /**
     * Stored so that onPause can dismiss it; only the latest dialog is held.
     */
    private AlertDialog deleteDialog;

    public MyTemplatePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText(R.string.store_no_template);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Reads the cache during construction, so the list is filled as soon as the view is
        // created.
        load();
    }

    public void load() {
        List<MagazineBean> beans = new ArrayList<>();
        for (MagazineBean bean : MagazineCache.getInstance().queryAll(false)) {
            // Templates built into the app have no package file and cannot be deleted.
            if (bean.getApkUrl() != null && !bean.getApkUrl().isEmpty()) {
                beans.add(bean);
            }
        }
        // The empty message shows only when no cached template has a package path.
        adapter.setData(beans);
        emptyView.setVisibility(beans.isEmpty() ? VISIBLE : GONE);
    }

    public void delete(MagazineBean bean) {
        // The record is removed first, then the file, then the event is posted, and the list is
        // reloaded last, so the reload no longer finds the deleted template.
        MagazineCache.getInstance().deleteByPackage(bean.getPackageName());
        // The apkUrl value is used directly as a local file path.
        new File(bean.getApkUrl()).delete();
        EventBusManager.getInstance().post(new ModuleEvent(3, bean.getPackageName()));
        load();
    }

    private void confirmDelete(final MagazineBean bean) {
        // The negative button has a null listener, so it only closes the dialog.
        deleteDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.store_delete_template)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(bean);
                    }
                })
                .show();
    }

    /**
     * Leaving the screen drops an open delete question.
     */
    public void onPause() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Each row is built in code with three children: the icon, the name taking the remaining
     * width, and the delete icon. onBindItemHolder finds them by child index 0, 1 and 2, so their
     * order in onCreateItemHolder must stay the same.
     */
    private class TemplateAdapter extends BaseStoreAdapter<MagazineBean> {

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 64 dp in pixels, with the delete icon at half that; at density 2 these are 128 px
            // and 64 px.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(delete, new LinearLayout.LayoutParams(size / 2, size / 2));
            // The subclass is empty because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            final MagazineBean bean = getData().get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            Glide.with(getContext()).load(bean.getIcon()).into((ImageView) row.getChildAt(0));
            ((TextView) row.getChildAt(1)).setText(bean.getName());
            // The listener is reset on every bind, so a recycled row deletes the bean it shows
            // now.
            row.getChildAt(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(bean);
                }
            });
        }
    }
}
