package defaultpackage;

/**
 * Debug log of the coin ad bar; the same log as ConfigLog.
 */
public class TestLog {

    public static void log(String tag, String message) {
        ConfigLog.log(tag, message);
    }
}
