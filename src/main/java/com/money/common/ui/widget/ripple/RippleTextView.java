/*
 * Makes a text view clickable and, from API 21, wraps its background in a RippleDrawable so
 * presses show a translucent dark ripple; older versions keep the background unchanged.
 */
package com.money.common.ui.widget.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that shows a ripple over its own background when pressed (API 21 and up).
 */
public class RippleTextView extends AppCompatTextView {

    public RippleTextView(Context context) {
        this(context, null);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the pressed state, and with it the ripple, appears even without a click
        // listener.
        setClickable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // With no background, a white mask bounds the ripple to the view; otherwise the
            // background is the content and no mask is set.
            setBackground(new RippleDrawable(ColorStateList.valueOf(Color.argb(64, 0, 0, 0)),
                    getBackground(), getBackground() == null ? new ColorDrawable(Color.WHITE) : null));
        }
    }
}
