package defaultpackage;

import android.util.SparseArray;

/**
 * Editor activity per store type. Nothing in this program registers one, so every lookup answers
 * null and the callers open their built-in editor (GalleryActivity.launchTemplateEdit).
 */
public final class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final SparseArray<Class<?>> activities = new SparseArray<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public Class<?> getActivityClass(int type) {
        return activities.get(type);
    }

    public Class<?> findActivityClass(int type) {
        return getActivityClass(type);
    }

    public Class<?> getEditActivity(int type) {
        return getActivityClass(type);
    }
}
