/*
 * A dial-pad key that tells its listener about pressed-state changes only, not about repeated
 * calls with the same state.
 */
package com.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One key of the call-show dial pad; tells its listener when it is pressed and released.
 */
public class CallKeyItemView extends TextView {

    public interface OnPressedListener {
        void onPressedChanged(View v, boolean pressed);
    }

    private OnPressedListener onPressedListener;

    public CallKeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedListener listener) {
        onPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super changes the state, since isPressed afterwards would already equal
        // pressed.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && onPressedListener != null) {
            onPressedListener.onPressedChanged(this, pressed);
        }
    }
}
