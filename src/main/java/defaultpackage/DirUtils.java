package defaultpackage;

import android.content.Context;

import java.io.File;

/**
 * Folders inside the app's private files directory.
 */
public class DirUtils {

    /**
     * The path of the named folder; with create, the folder is made when missing.
     */
    public static String getDirectory(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
