/*
 * Animates a moving highlight across the text by giving the text paint a horizontal LinearGradient
 * and shifting it with a matrix on every draw. The gradient is built once, on the first size
 * change with a non-zero width. onDraw then moves it and schedules the next frame, and window
 * focus decides whether it keeps moving.
 */
package com.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import defaultpackage.DensityUtils;

/**
 * 流光效果
 */
public class GradientTextView extends AppCompatTextView {

    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private int viewWidth = 0;
    private int gradientWidth;
    private int translateX = 0;
    private boolean animating = true;
    /**
     * Distance in pixels the highlight moves per frame (3 dp).
     */
    private int stepPx = DensityUtils.dp2px(3.0F);
    private boolean continuous = true;


    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only until a non-zero width has been recorded, so later size changes keep the first
        // gradient.
        if (viewWidth == 0 && viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                Paint paint = getPaint();
                String tipString = this.getText().toString();
                if (tipString.length() > 0) {
                    // With integer division, a 400 px view with 5 characters gives 320 px; with 2
                    // characters it gives 800, wider than the view.
                    gradientWidth = (viewWidth * 4 / tipString.length());
                } else {
                    gradientWidth = viewWidth;
                }
                // The gradient spans from -gradientWidth to 0, so it starts just left of the text.
                // CLAMP paints the rest of the text in the translucent end colour.
                gradient = new LinearGradient(-gradientWidth, 0, 0, 0,
                        new int[]{0x66FFFFFF, Color.WHITE, 0x66FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                gradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && gradientMatrix != null) {
            translateX += stepPx;
            // For width 400 and gradientWidth 320, the offset wraps to 0 once it passes 720, i.e.
            // after the highlight has fully left the right edge.
            if (translateX > getMeasuredWidth() + gradientWidth) {
                translateX = 0;
            }

            gradientMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(gradientMatrix);


            if (continuous) {
                // One step per 45 ms, about 22 frames per second, for as long as animating stays
                // true.
                this.postInvalidateDelayed(45);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops both the movement and the rescheduling in onDraw; the postInvalidate
        // call here restarts the loop when focus returns.
        animating = hasWindowFocus;
        this.postInvalidate();
    }
}
