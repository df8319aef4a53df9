package defaultpackage;

import android.text.TextUtils;

/**
 * One background of the cut-out feature, as the backend lists it: its type tab (2 car, 3 famous
 * places, 4 nature, 5 effects), ratio "w:h", thumbnail, and the names of its two resources (the
 * background picture and an optional cover drawn over the person).
 */
public class MattingModel {

    private String id;
    private int type;
    private String title;
    private String ratio;
    private String imageUrl;
    private boolean recommend;
    private boolean lock;
    private int iconRes;
    private String preview;
    private String cover;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The grid's name for getType. */
    public int getTypeId() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getRatio() {
        return ratio;
    }

    /** The grid's name for getRatio. */
    public String getAspectRatio() {
        return ratio;
    }

    public String getImageUrl() {
        return TextUtils.isEmpty(imageUrl) ? imageUrl : BackendHost.resolve(imageUrl);
    }

    public boolean isRecommended() {
        return recommend;
    }

    public boolean isLock() {
        return lock;
    }

    /** A thumbnail packed in the app; 0 when the thumbnail is imageUrl. */
    public int getIconRes() {
        return iconRes;
    }

    public String getPreviewName() {
        return preview;
    }

    /** Empty when the background has no cover. */
    public String getCoverName() {
        return cover;
    }
}
