package defaultpackage;

import android.graphics.Bitmap;

/**
 * One entry of a style menu: a bundled icon, or the photo's own thumbnail for the original.
 */
public class StyleItem {
    private final int iconRes;
    private final Bitmap icon;
    private final String title;
    private boolean selected;

    public StyleItem(int iconRes, Bitmap icon, String title, boolean selected) {
        this.iconRes = iconRes;
        this.icon = icon;
        this.title = title;
        this.selected = selected;
    }

    /** The thumbnail bitmap, which the image loader takes like an address. */
    public Bitmap getIconUrl() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
