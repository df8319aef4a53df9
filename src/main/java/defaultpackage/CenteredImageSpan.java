/*
 * An image span that sizes and draws its drawable vertically centred on the text line, with both
 * steps offset by baselineShift. getSize replaces the line's font metrics with a band around the
 * drawable's midpoint that is half the paint's text height tall. draw moves the canvas so the
 * drawable sits centred between the line's top and bottom.
 */
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Pixel offset added both to the metric band in getSize and to the vertical translation in
     * draw; the constructor sets it to minus 4 dp, which raises the image.
     */
    private int baselineShift = 0;

    public CenteredImageSpan(Drawable b) {
        super(b);
        computeBaselineShift();
    }

    public void setBaselineShift(int baselineShift) {
        this.baselineShift = baselineShift;
    }

    private void computeBaselineShift() {
        baselineShift = -DensityUtils.dpToPx(4.0f);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            // keep it the same as paint's fm
            int textHeight = paintFm.bottom - paintFm.top;
            int drawHeight = rect.bottom - rect.top;
            // centering
            int top = drawHeight / 2 - (textHeight / 4) + baselineShift;
            int bottom = drawHeight / 2 + (textHeight / 4) + baselineShift;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The span's width is the bounds' right edge, so the drawable's bounds must be set before
        // the span is measured.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // With top 0, bottom 50, drawable bottom 30 and shift -12, the drawable starts at 10 - 12
        // = -2. save and restore keep this translation from affecting later drawing.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top + baselineShift;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

}
