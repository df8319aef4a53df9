package defaultpackage;

/**
 * A cached config answer with the time it arrived, stored as "time,data".
 */
public class CacheEntry {

    private final long time;
    private final String data;

    public CacheEntry(long time, String data) {
        this.time = time;
        this.data = data;
    }

    /**
     * Null when the text is not a stored entry.
     */
    public static CacheEntry parse(String text) {
        int comma = text.indexOf(',');
        try {
            return new CacheEntry(Long.parseLong(text.substring(0, comma)), text.substring(comma + 1));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public long getTime() {
        return time;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return time + "," + data;
    }
}
