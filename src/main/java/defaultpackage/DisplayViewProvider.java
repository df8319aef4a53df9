/*
 * Lets code reach an ImageView, the display view, through this interface alone.
 */
package defaultpackage;

import android.widget.ImageView;

public interface DisplayViewProvider {
    ImageView getDisplayView();
}
