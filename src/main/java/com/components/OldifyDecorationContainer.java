package com.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the aged face of the age camera report.
 */
public class OldifyDecorationContainer extends FrameLayout {

    public OldifyDecorationContainer(Context context) {
        super(context);
    }

    public OldifyDecorationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
