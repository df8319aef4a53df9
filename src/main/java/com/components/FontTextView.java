package com.components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView with the app's font styles. The font files are not shipped, so a style number picks the
 * system typeface style it stands for: normal, bold, italic, bold italic (the number modulo 4).
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontStyle(int style) {
        setTypeface(Typeface.defaultFromStyle(style % 4));
    }
}
