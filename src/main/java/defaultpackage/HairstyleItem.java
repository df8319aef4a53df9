package defaultpackage;

/**
 * One hairstyle of the catalogue: its bundled thumbnail, the style id the backend knows, and
 * whether it is one of the featured (hot) styles.
 */
public class HairstyleItem {
    private final int iconRes;
    private final String styleId;
    private final boolean hot;

    public HairstyleItem(int iconRes, String styleId) {
        this(iconRes, styleId, false);
    }

    public HairstyleItem(int iconRes, String styleId, boolean hot) {
        this.iconRes = iconRes;
        this.styleId = styleId;
        this.hot = hot;
    }

    public String getStyleId() {
        return styleId;
    }

    /** The thumbnail as a resource address of the app's package. */
    public String getImageUrl() {
        return "android.resource://" + AppContext.get().getPackageName() + "/" + iconRes;
    }

    public boolean isHot() {
        return hot;
    }
}
