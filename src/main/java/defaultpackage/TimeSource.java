package defaultpackage;

/**
 * Time of the statistics, and the servers whose HTTP Date header tells the network time
 * (TimeCheckTask).
 */
public class TimeSource {

    private static final TimeSource INSTANCE = new TimeSource();

    public static TimeSource getInstance() {
        return INSTANCE;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public String[] getServerUrls() {
        return new String[]{BackendHost.resolve("/time")};
    }
}
