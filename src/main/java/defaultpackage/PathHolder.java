package defaultpackage;

/**
 * Holds a single path shared across the application.
 */
public class PathHolder {

    /**
     * Null until setPath is first called; the last write wins.
     */
    private static String path;

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        PathHolder.path = path;
    }
}
