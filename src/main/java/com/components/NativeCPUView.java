package com.components;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobads.nativecpu.IBasicCPUData;

import defaultpackage.CpuLoader;

/**
 * One news row of the home feed. The content SDK gives no row data (title, images) to draw, so
 * the row keeps the item only for its impression and click reports.
 */
public class NativeCPUView extends RelativeLayout {
    private IBasicCPUData data;

    public NativeCPUView(Context context) {
        super(context);
    }

    public void bind(IBasicCPUData data, CpuLoader loader) {
        this.data = data;
    }
}
