/*
 * Checks the collage geometry and cell editing without opening a screen. computeCellRects is
 * called directly to check the row layout. A MagazineCollageRelativeLayout is given three source
 * bitmaps and a three-image bean to check selection, swap and output height. A lone
 * MagazineChildRectfView is turned and mirrored to check the matrix it builds for a given cell
 * size. Robolectric supplies the Application each view needs, and every bitmap is blank, so only
 * positions and identities are compared.
 */
package com.evvemex.camera.template.view.collage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evvemex.camera.template.bean.MagazineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutTest {

    /** Three images: two side by side on the first row, the third across the whole second row. */
    @Test
    public void cellsFillRowsAndTheLastRowSharesTheWidth() {
        // The second argument is the picture's width over height, 0.75 being a 3:4 portrait. The
        // save test in CollageTest scales the returned rects by the saved image's size, so they
        // are fractions of the picture.
        List<RectF> rects = MagazineCollageRelativeLayout.computeCellRects(3, 0.75f);
        assertEquals(3, rects.size());
        assertEquals(rects.get(0).top, rects.get(1).top, 0.0001f);
        // The inequality is strict: a gap separates the two cells on a row.
        assertTrue(rects.get(0).right < rects.get(1).left);
        // The second row starts strictly below the first, again leaving a gap.
        assertTrue(rects.get(2).top > rects.get(0).bottom);
        // The lone last cell runs from the first cell's left edge to the second cell's right edge,
        // so it spans the full row, gap included.
        assertEquals(rects.get(0).left, rects.get(2).left, 0.0001f);
        assertEquals(rects.get(1).right, rects.get(2).right, 0.0001f);
    }

    /** Swap moves the selected cell's image to the next cell, and replace fills the selected cell. */
    @Test
    public void swapAndReplaceActOnTheSelectedCell() {
        Bitmap a = bitmap(), b = bitmap(), c = bitmap(), d = bitmap();
        MagazineCollageRelativeLayout layout = new MagazineCollageRelativeLayout(RuntimeEnvironment.getApplication());
        ArrayList<Bitmap> sources = new ArrayList<>(Arrays.asList(a, b, c));
        layout.setSourceBitmaps(sources);
        MagazineBean bean = new MagazineBean();
        bean.setSrcImageNum(3);
        // Lays in a template that asks for three source images. With no cell selected yet,
        // replacing by bitmap reports -1.
        layout.replaceItem(Float.NaN, 0, null, bean);
        assertEquals(-1, layout.selectItem(d));
        layout.selectItem(0);
        layout.swapImages();
        // The layout works on the caller's own list: swapping cells 0 and 1 reorders sources in
        // place, giving b, a, c.
        assertEquals(Arrays.asList(b, a, c), sources);
        // The selection follows the moved image into cell 1, so d replaces cell 1 and 1 is
        // returned.
        assertEquals(1, layout.selectItem(d));
        // The expected height is that of a 3:4 picture 1080 pixels wide: 1080 * 4 / 3 = 1440 in
        // integer arithmetic.
        assertEquals(1080 * 4 / 3, layout.getCollageBitmap().getHeight());
    }

    /** A 90 degree turn of a wide image fills a tall cell; mirror flips it left to right. */
    @Test
    public void rotateAndMirrorMapTheImageIntoTheCell() {
        // The cell gets a fresh parent layout it never joins; only its matrix maths is exercised.
        MagazineChildRectfView cell = new MagazineChildRectfView(RuntimeEnvironment.getApplication(),
                new MagazineCollageRelativeLayout(RuntimeEnvironment.getApplication()));
        cell.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        cell.rotate(90);
        float[] corner = {0, 0};
        // The 200x100 image turned 90 degrees clockwise exactly fills a 100x200 cell. Its top-left
        // corner (0, 0) rotates to (0, 0) and is then shifted by the turned width of 100, landing
        // at (100, 0), the cell's top-right.
        Matrix matrix = cell.getImageMatrix(100, 200);
        matrix.mapPoints(corner);
        assertEquals(100, corner[0], 0.01f);
        assertEquals(0, corner[1], 0.01f);
        cell.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Mirroring left to right in a 100-wide cell sends x = 0 to x = 100.
        cell.flip(true);
        corner = new float[]{0, 0};
        cell.getImageMatrix(100, 100).mapPoints(corner);
        assertEquals(100, corner[0], 0.01f);
    }

    /**
     * Tiny blank bitmaps, compared by identity only, so their size and content never matter.
     */
    private static Bitmap bitmap() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }
}
