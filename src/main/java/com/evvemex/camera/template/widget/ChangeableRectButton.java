package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "watch a video" button of the template detail page: a text button that looks pressed and
 * dimmed while disabled.
 */
public class ChangeableRectButton extends TextView {

    public ChangeableRectButton(Context context) {
        super(context);
    }

    public ChangeableRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
