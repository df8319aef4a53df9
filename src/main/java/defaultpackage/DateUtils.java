package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates on the device clock and time zone. */
public final class DateUtils {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private DateUtils() {
    }

    /** Today in the given pattern, e.g. "yyyyMMdd". */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Number of the local calendar day that holds the given time. */
    public static long toDayNumber(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DAY;
    }
}
