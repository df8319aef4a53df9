/*
 * Fixed group of RectF references taken from varargs, with the array kept as passed.
 */
package defaultpackage;

import android.graphics.RectF;

public class RectFGroup {
    private RectF[] rects;
    private int count;

    public RectFGroup(RectF... rects) {
        this.rects = rects;
        count = rects.length;
    }

    public int getCount() {
        return count;
    }

    /**
     * Indexes at or past count return null.
     */
    public RectF getRect(int index) {
        if (index >= count) {
            return null;
        }
        return rects[index];
    }
}
