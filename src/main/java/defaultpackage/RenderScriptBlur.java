/*
 * Blurs a bitmap on a mutable ARGB_8888 copy, leaving the source bitmap as it was. RenderScript's
 * blur intrinsic runs from one allocation into another, and the result is copied back into the
 * copy; if any step throws, FastBlur blurs that same copy instead.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with RenderScript's intrinsic; radius is capped at 25, its maximum.
 */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, output);
            Allocation result = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The lower bound matters too: 0 or a negative radius becomes 1.
            script.setRadius(Math.max(1, Math.min(radius, 25)));
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            return output;
        } catch (Throwable e) {
            // RenderScript is missing on some devices and runtimes: blur in Java instead.
            return FastBlur.blur(output, radius, true);
        } finally {
            // rs stays null when create itself threw, so only a created context is destroyed.
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
