/*
 * Shows a photo and, once faces are known, a copy of it with a green frame drawn around each face.
 * setBitmap must come first: it stores the source and drops any earlier framed copy. setFaceBeans
 * draws on a fresh copy each time, so the source stays unmarked.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the photo with a frame around each face found on it.
 */
public class AgingScannerView extends ImageView {

    private Bitmap bitmap;
    private Bitmap resultBitmap;

    public AgingScannerView(Context context) {
        super(context);
    }

    public AgingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resultBitmap = null;
        setImageBitmap(bitmap);
    }

    /**
     * Draws the face rectangles (in photo pixels) onto a copy of the photo, which is then shown.
     */
    public void setFaceBeans(List<Rect> faces) {
        if (bitmap == null) {
            return;
        }
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw on a mutable bitmap.
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        // The stroke is 1% of the photo width, but at least 2 px: a photo 1080 wide gets 10.8 px,
        // one 150 wide gets 2 px.
        paint.setStrokeWidth(Math.max(2, bitmap.getWidth() / 100f));
        // A null list still shows the unframed copy, and that copy becomes the result.
        if (faces != null) {
            for (Rect face : faces) {
                canvas.drawRect(face, paint);
            }
        }
        setImageBitmap(resultBitmap);
    }

    /**
     * Null until setFaceBeans has run after the last setBitmap.
     */
    public Bitmap getReusltBitmap() {
        return resultBitmap;
    }
}
