/*
 * Draws a rounded grey bar with a blue gradient fill whose width follows a 0–100 percentage, and
 * centres the percentage text on top. onMeasure sizes the background, the gradient, the fill and
 * the text baseline from the measured size. setProgress recomputes the fill and the label and
 * schedules a redraw, and onDraw paints background, fill and text in that order.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtils;

public class ProgressButton extends View {

    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF backgroundRect = new RectF();
    public RectF progressRect = new RectF();
    public int textBaseline;
    public String progressText = "";
    public int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xffbfbfbf);
        textPaint.setTextSize(DensityUtils.dp(14));
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        // postInvalidate only schedules a redraw, so updating the rect after it is still drawn.
        // The bar never gets narrower than 10 dp, so it stays visible at 0%. For example, 50 at
        // 300 px width gives 150. Values are not clamped, so anything over 100 overflows the
        // background. Before the view is measured, the rect has zero height until onMeasure sets it.
        progressRect.set(0, 0, Math.max(DensityUtils.dp(10), (int) ((float) this.progress / 100 * getMeasuredWidth())), getMeasuredHeight());
        progressText = progress + "%";
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, DensityUtils.dp(5), DensityUtils.dp(5), backgroundPaint);
        canvas.drawRoundRect(progressRect, DensityUtils.dp(5), DensityUtils.dp(5), progressPaint);
        // The x value is half the width because Align.CENTER centres the text on x.
        canvas.drawText(progressText, getMeasuredWidth() / 2, textBaseline, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The gradient spans the full measured width, so a partial fill shows only its starting
        // colours. It is rebuilt on every measure pass to match the current width.
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, 0xff61afff, 0xff3861ff, Shader.TileMode.MIRROR);
        progressPaint.setShader(linearGradient);
        backgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Recomputed here so that progress set before layout gets its real size once the view is
        // measured.
        progressRect.set(0, 0, Math.max(DensityUtils.dp(10), (int) ((float) this.progress / 100 * getMeasuredWidth())), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Shifts the baseline so the font box is centred. For example, with top -15 and bottom 4
        // the total is 19 and offY is 5.5, so at height 40 the baseline is 20 + 5 = 25.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        textBaseline = getMeasuredHeight() / 2 + (int) offY;
    }
}
