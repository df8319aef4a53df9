package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.StoreDataLoader;

/**
 * A cell of the template grid; its button reads "apply" once the template is installed.
 */
public class TemplateItem extends LinearLayout {

    public TemplateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first child of the download button is its label.
     */
    public void setData(StoreOnlineBean bean) {
        ViewGroup button = findViewById(R.id.store_download_layout);
        if (button != null && button.getChildAt(0) instanceof TextView) {
            ((TextView) button.getChildAt(0)).setText(StoreDataLoader.isInstalled(bean) ? R.string.store_apply : R.string.store_download);
        }
    }
}
