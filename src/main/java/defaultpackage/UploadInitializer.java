package defaultpackage;

import android.content.Context;

/**
 * Starts the statistics upload: the events cached before init go out.
 */
public class UploadInitializer {

    private static final UploadInitializer INSTANCE = new UploadInitializer();

    public static UploadInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        UploadCache.getInstance().scheduleFlush();
    }
}
