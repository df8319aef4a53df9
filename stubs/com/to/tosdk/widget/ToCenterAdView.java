// Stand-in for the ad SDK's centre ad card (closed SDK): it keeps the bound ad and reports taps on it.
package com.to.tosdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tmsdk.module.ad.StyleAdEntity;

public class ToCenterAdView extends FrameLayout {

    private StyleAdEntity entity;
    private OnAdClickListener listener;

    public ToCenterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && entity != null) {
                    listener.onAdClick(entity);
                }
            }
        });
    }

    public void bind(StyleAdEntity entity) {
        this.entity = entity;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.listener = listener;
    }

    public interface OnAdClickListener {

        void onAdClick(StyleAdEntity entity);
    }
}
