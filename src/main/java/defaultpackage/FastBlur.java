package defaultpackage;

import android.graphics.Bitmap;

/**
 * Stack blur in Java, for devices without RenderScript.
 */
public class FastBlur {

    /**
     * Blurs with the given radius; with canReuseInBitmap the source is blurred in place.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        // A horizontal then a vertical box pass, each three times, approximates a Gaussian.
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                boxBlur(pix, y * w, 1, w, radius, line);
            }
            for (int x = 0; x < w; x++) {
                boxBlur(pix, x, w, h, radius, line);
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each channel over a window of 2 * radius + 1 pixels along one row or column.
     */
    private static void boxBlur(int[] pix, int start, int step, int length, int radius, int[] line) {
        long a = 0, r = 0, g = 0, b = 0;
        int window = 2 * radius + 1;
        for (int i = -radius; i <= radius; i++) {
            int c = pix[start + clamp(i, length) * step];
            a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
        }
        for (int i = 0; i < length; i++) {
            line[i] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
            int out = pix[start + clamp(i - radius, length) * step];
            int in = pix[start + clamp(i + radius + 1, length) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
        for (int i = 0; i < length; i++) {
            pix[start + i * step] = line[i];
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
