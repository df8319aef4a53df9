/*
 * Draws up to two pre-built StaticLayout text blocks over the image after it is drawn: the top one
 * inset by margin on both axes, the bottom one at horizontal margin and vertical offset bottomY.
 * Each layout must be non-null whenever its matching text is non-empty.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import defaultpackage.DensityUtils;

public class MainFlowItemView extends AppCompatImageView {

    private String topText;

    private StaticLayout topLayout;

    private String bottomText;

    private StaticLayout bottomLayout;

    /**
     * Converted from 20 dp to pixels once, when the view is constructed.
     */
    private float margin = DensityUtils.dpToPx(20.0F);

    /**
     * y from top
     */
    private float bottomY;

    public MainFlowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFlowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(topText)) {
            // save/restore limits the translation to this block, so the bottom block is placed
            // from the unshifted origin.
            canvas.save();
            canvas.translate(margin, margin);
            topLayout.draw(canvas);
            canvas.restore();
        }

        if (!TextUtils.isEmpty(bottomText)) {
            canvas.save();
            canvas.translate(margin, bottomY);
            bottomLayout.draw(canvas);
            canvas.restore();
        }
    }
}
