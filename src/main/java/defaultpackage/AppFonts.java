package defaultpackage;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's display font. No font file ships with the app, so the system bold face stands for it.
 */
public class AppFonts {
    public static Typeface typeface = Typeface.DEFAULT_BOLD;

    public static void applySelectedFont(TextView textView) {
        textView.setTypeface(typeface);
    }

    public static void applyNormalFont(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }
}
