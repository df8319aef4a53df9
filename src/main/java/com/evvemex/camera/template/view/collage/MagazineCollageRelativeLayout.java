/*
 * Lays a list of bitmaps out as a grid of child cell views inside a centred area of the template's
 * width-to-height ratio, and keeps that list and the cells in the same order. Cell rectangles are
 * kept as fractions of that area, so measuring, laying out on screen and exporting at a fixed
 * width all scale the same rectangles. A template sets the ratio and either a background bitmap
 * drawn under the cells or a frame drawable drawn over them; each of these calls rebuilds every
 * cell. The cells report taps and drags here; this class tracks the selected cell, swaps images on
 * a drop and forwards events to two optional listeners. The rotate, flip and swap calls act only
 * on the selected cell.
 */
package com.evvemex.camera.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvemex.camera.template.bean.MagazineBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import defaultpackage.MagazineRectfListener;
import defaultpackage.MagazineResourceLoader;
import defaultpackage.ViewBounds;

/**
 * The collage canvas: lays the source images into the cells of the current template, edits the
 * selected cell and renders the whole collage to a bitmap. Cell i always shows sourceBitmaps[i].
 */
public class MagazineCollageRelativeLayout extends RelativeLayout {

    /**
     * The drag overlay: shown when a cell's image is picked up, hidden when it is dropped.
     */
    public interface OnBitmapExchangeListener {
        void hideOverlay();

        void showOverlay();
    }

    /**
     * Receives the cells' taps and drags.
     */
    public interface OnOperationListener extends MagazineRectfListener {
    }

    /** Gap between cells and around them, as a part of the collage width. */
    private static final float SPACING = 0.01f;
    /** Width to height of a template that names no ratio. */
    private static final float DEFAULT_RATIO = 3f / 4f;
    /** Width of the saved image. */
    private static final int OUTPUT_WIDTH = 1080;

    /**
     * cells, cellRects and sourceBitmaps share indexes; buildCells refills the first two from
     * sourceBitmaps, and swap keeps the bitmaps and the cells' images in step.
     */
    private final List<MagazineChildRectfView> cells = new ArrayList<>();
    private final List<RectF> cellRects = new ArrayList<>();
    private ArrayList<Bitmap> sourceBitmaps = new ArrayList<>();
    private float ratio = DEFAULT_RATIO;
    private Bitmap background;
    private Drawable frame;
    private MagazineChildRectfView selectedView;
    private OnBitmapExchangeListener exchangeListener;
    private OnOperationListener operationListener;

    public MagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a layout group skips onDraw, and the background would never be painted.
        setWillNotDraw(false);
    }

    public void setOnBitmapExchangeListener(OnBitmapExchangeListener listener) {
        this.exchangeListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    MagazineRectfListener getRectfListener() {
        return operationListener;
    }

    MagazineChildRectfView getSelectedView() {
        return selectedView;
    }

    /**
     * Shows these images, one per cell; the list is kept, and swaps change its order.
     */
    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        sourceBitmaps = bitmaps;
        buildCells();
    }

    /**
     * Applies a template. A preview bitmap (when the template has no resources of its own) is
     * drawn behind the cells and gives the ratio; otherwise the template's frame is drawn on top.
     */
    public void replaceItem(float ratio, int index, Object preview, MagazineBean bean) {
        // Zero, negative, NaN or infinite ratios all fall back to 3:4, because each of them fails
        // this test.
        this.ratio = ratio > 0 && !Float.isInfinite(ratio) ? ratio : DEFAULT_RATIO;
        background = preview instanceof Bitmap ? (Bitmap) preview : null;
        // The frame is loaded only when no preview bitmap was given, so the background and the
        // frame are never both set.
        frame = background == null ? MagazineResourceLoader.getFrameDrawable(getContext(), bean) : null;
        buildCells();
    }

    /**
     * The cell rectangles, in parts of the collage's width and height: rows of
     * ceil(sqrt(count)) cells, the last row sharing the whole width among the cells left.
     */
    static List<RectF> computeCellRects(int count, float ratio) {
        List<RectF> rects = new ArrayList<>();
        if (count <= 0) {
            return rects;
        }
        // Five images give ceil(sqrt(5)) = 3 columns and ceil(5/3) = 2 rows: a row of 3, then a
        // row of 2.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) columns);
        float gapX = SPACING;
        // Vertical fractions are of the height, and ratio is width over height, so SPACING * ratio
        // makes the vertical gap the same number of pixels as the horizontal one. At ratio 0.75
        // with two rows, the gap is 0.0075 and each row is (1 - 3 * 0.0075) / 2 = 0.48875 high.
        float gapY = SPACING * ratio;
        float height = (1 - gapY * (rows + 1)) / rows;
        for (int row = 0; row < rows; row++) {
            int inRow = Math.min(columns, count - row * columns);
            // Width is shared among this row's cells only: a full row of 3 gets (1 - 0.04) / 3 =
            // 0.32 each, and the last row of 2 gets (1 - 0.03) / 2 = 0.485 each.
            float width = (1 - gapX * (inRow + 1)) / inRow;
            float top = gapY + row * (height + gapY);
            for (int column = 0; column < inRow; column++) {
                float left = gapX + column * (width + gapX);
                rects.add(new RectF(left, top, left + width, top + height));
            }
        }
        return rects;
    }

    private void buildCells() {
        // The old selection refers to a cell that is about to be removed, so it is cleared first.
        selectedView = null;
        removeAllViews();
        cells.clear();
        cellRects.clear();
        cellRects.addAll(computeCellRects(sourceBitmaps.size(), ratio));
        for (int i = 0; i < sourceBitmaps.size(); i++) {
            MagazineChildRectfView cell = new MagazineChildRectfView(getContext(), this);
            cell.setImageBitmap(sourceBitmaps.get(i));
            cells.add(cell);
            addView(cell);
        }
        requestLayout();
        invalidate();
    }

    /**
     * The collage's own area: the largest rectangle of the template's ratio, centred.
     */
    private Rect getContentRect(int width, int height) {
        int contentWidth = width;
        // Fit to the width first and fall back to the height when too tall. At ratio 0.75, 1080 x
        // 1920 gives 1080 x 1440 with 240 pixels above; 1080 x 1000 gives 750 x 1000 with 165
        // pixels to each side.
        int contentHeight = Math.round(width / ratio);
        if (contentHeight > height) {
            contentHeight = height;
            contentWidth = Math.round(height * ratio);
        }
        int left = (width - contentWidth) / 2;
        int top = (height - contentHeight) / 2;
        return new Rect(left, top, left + contentWidth, top + contentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Rect content = getContentRect(getMeasuredWidth(), getMeasuredHeight());
        for (int i = 0; i < cells.size(); i++) {
            RectF r = cellRects.get(i);
            // Each cell is measured exactly at its fraction of the content area, so the cell's own
            // width and height match what onLayout gives it.
            cells.get(i).measure(MeasureSpec.makeMeasureSpec(Math.round(r.width() * content.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(r.height() * content.height()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect content = getContentRect(r - l, b - t);
        for (int i = 0; i < cells.size(); i++) {
            RectF rect = cellRects.get(i);
            int left = content.left + Math.round(rect.left * content.width());
            int top = content.top + Math.round(rect.top * content.height());
            cells.get(i).layout(left, top, left + Math.round(rect.width() * content.width()),
                    top + Math.round(rect.height() * content.height()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect content = getContentRect(getWidth(), getHeight());
        canvas.save();
        // The background is painted only inside the content area; onDraw runs before the children,
        // so the cells cover it.
        canvas.translate(content.left, content.top);
        drawBackground(canvas, content.width(), content.height());
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A local copy, so that a frame cleared by release or a new template between the check and
        // the draw cannot be used as null.
        Drawable frameDrawable = frame;
        if (frameDrawable != null) {
            // getCollageBitmap sets this same drawable's bounds to the export size, so both places
            // lock it around setting the bounds and drawing.
            synchronized (frameDrawable) {
                frameDrawable.setBounds(getContentRect(getWidth(), getHeight()));
                frameDrawable.draw(canvas);
            }
        }
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.WHITE);
        if (background != null && !background.isRecycled()) {
            // The preview is stretched to the whole area, with no regard to its own aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
    }

    /**
     * Renders the collage at 1080 pixels wide into a new mutable bitmap; safe off the UI thread.
     */
    public Bitmap getCollageBitmap() {
        int width = OUTPUT_WIDTH;
        // The export's height comes from the ratio: 1080 at ratio 0.75 gives 1440 pixels.
        int height = Math.round(width / ratio);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawBackground(canvas, width, height);
        for (int i = 0; i < cells.size() && i < cellRects.size(); i++) {
            RectF r = cellRects.get(i);
            canvas.save();
            // Cells are placed from their fractions of the export size, not from their on-screen
            // sizes, so the export keeps the layout at any resolution.
            canvas.translate(r.left * width, r.top * height);
            cells.get(i).drawImage(canvas, r.width() * width, r.height() * height);
            canvas.restore();
        }
        Drawable frameDrawable = frame;
        if (frameDrawable != null) {
            synchronized (frameDrawable) {
                frameDrawable.setBounds(0, 0, width, height);
                frameDrawable.draw(canvas);
            }
        }
        return result;
    }

    void onChildClicked(MagazineChildRectfView cell) {
        selectedView = cell;
        // Every cell is redrawn, so that the previous cell drops its border and the new one draws
        // it.
        invalidateCells();
        if (operationListener != null) {
            operationListener.onSelect(cell);
        }
    }

    void startDrag(MagazineChildRectfView cell, float x, float y) {
        if (exchangeListener != null) {
            exchangeListener.showOverlay();
        }
        if (operationListener != null) {
            // A null first argument with the picked cell marks the start of a drag.
            operationListener.onSwap(null, cell, x, y);
        }
    }

    /**
     * Dropping on another cell swaps the two images.
     */
    void endDrag(MagazineChildRectfView cell, float x, float y) {
        MagazineChildRectfView target = findCellAt(x, y);
        // Dropping on the same cell or outside every cell changes nothing, but the overlay is
        // still hidden and the release is still reported.
        if (target != null && target != cell) {
            swap(cells.indexOf(cell), cells.indexOf(target));
        }
        if (exchangeListener != null) {
            exchangeListener.hideOverlay();
        }
        if (operationListener != null) {
            operationListener.onRelease();
        }
    }

    private MagazineChildRectfView findCellAt(float x, float y) {
        for (MagazineChildRectfView cell : cells) {
            if (ViewBounds.getBounds(cell).contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    private void swap(int from, int to) {
        Collections.swap(sourceBitmaps, from, to);
        // Both cells are given their new bitmaps through setImageBitmap, which also clears their
        // rotation and flips.
        cells.get(from).setImageBitmap(sourceBitmaps.get(from));
        cells.get(to).setImageBitmap(sourceBitmaps.get(to));
    }

    /**
     * Puts the bitmap into the selected cell and returns that cell's index, or -1 when none is
     * selected.
     */
    public int selectItem(Bitmap bitmap) {
        int index = cells.indexOf(selectedView);
        if (index >= 0) {
            // setImageBitmap resets this cell's rotation and flips.
            selectedView.setImageBitmap(bitmap);
        }
        return index;
    }

    public void selectItem(int index) {
        if (index >= 0 && index < cells.size()) {
            selectedView = cells.get(index);
            invalidateCells();
        }
    }

    public void clearSelection() {
        selectedView = null;
        invalidateCells();
    }

    public void clearAdjust() {
        clearSelection();
    }

    /**
     * Swaps the selected cell's image with the next cell's.
     */
    public void swapImages() {
        int index = cells.indexOf(selectedView);
        if (index >= 0 && cells.size() > 1) {
            // The index wraps around: with 3 cells, the last cell swaps with the first. Selection
            // then moves to the next cell, which now holds the image that was selected.
            int next = (index + 1) % cells.size();
            swap(index, next);
            selectedView = cells.get(next);
            invalidateCells();
        }
    }

    public void rotateImage(int degrees) {
        if (selectedView != null) {
            selectedView.rotate(degrees);
        }
    }

    public void flipImage(boolean mirror) {
        if (selectedView != null) {
            selectedView.flip(mirror);
        }
    }

    public RectF getViewRect() {
        return ViewBounds.getBounds(this);
    }

    public boolean isEmpty() {
        return cells.isEmpty();
    }

    public void refreshCollage() {
        requestLayout();
        invalidateCells();
    }

    private void invalidateCells() {
        for (View cell : cells) {
            cell.invalidate();
        }
        invalidate();
    }

    public void release() {
        removeAllViews();
        cells.clear();
        cellRects.clear();
        selectedView = null;
        background = null;
        frame = null;
    }
}
