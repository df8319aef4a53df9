// Stands in for the maker's GPUImage fork (com.ox.gpuimage), which is not published; renders on the CPU.
package com.ox.gpuimage;

import android.graphics.Bitmap;

/**
 * Runs a filter over a bitmap. Without a GL renderer only the lookup filter is applied (on the
 * CPU, nearest colour of its table); other filters hand the bitmap back as given.
 */
public final class GPUImage {

    private GPUImage() {
    }

    /**
     * A lookup table is the usual square of 8x8 tiles: blue picks the tile, red the column and
     * green the row inside it.
     */
    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        Bitmap table = filter instanceof GPUImageLookupFilter ? ((GPUImageLookupFilter) filter).bitmap : null;
        if (table == null || bitmap == null) {
            return bitmap;
        }
        int tile = table.getWidth() / 8;
        int[] lookup = new int[table.getWidth() * table.getHeight()];
        table.getPixels(lookup, 0, table.getWidth(), 0, 0, table.getWidth(), table.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int blue = (c & 0xff) * 63 / 255;
            int x = blue % 8 * tile + (c >> 16 & 0xff) * (tile - 1) / 255;
            int y = blue / 8 * tile + (c >> 8 & 0xff) * (tile - 1) / 255;
            pixels[i] = c & 0xff000000 | lookup[y * table.getWidth() + x] & 0xffffff;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
