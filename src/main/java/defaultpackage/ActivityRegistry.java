package defaultpackage;

import android.util.SparseArray;

/**
 * Editor activity per store type. An editor registers itself while it is open (CollageActivity
 * for templates, 5), so the store brings it back; otherwise a lookup answers null and the callers
 * open their built-in flow (GalleryActivity.launchTemplateEdit).
 */
public final class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final SparseArray<Class<?>> activities = new SparseArray<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, Class<?> activity) {
        activities.put(type, activity);
    }

    public void unregister(int type) {
        activities.remove(type);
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
