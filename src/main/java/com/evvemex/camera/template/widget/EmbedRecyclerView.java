package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that store lists are built on.
 */
public class EmbedRecyclerView extends RecyclerView {

    public EmbedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
