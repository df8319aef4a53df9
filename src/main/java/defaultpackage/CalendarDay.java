/*
 * Holds one instant in a Calendar with the default time zone and compares instants by their year,
 * month and day fields. isWithinDays counts whole days between two midnights found by startOfDay,
 * so the time of day does not change the result. The instant can be reset through setTimeInMillis,
 * so one object can be reused for many timestamps. The label methods format the same instant with
 * the default locale.
 */
package defaultpackage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A point in time compared by calendar day, for grouping media by date.
 */
public class CalendarDay {
    /**
     * Calendar.getInstance starts at the current time, so the no-argument constructor represents
     * now.
     */
    private final Calendar calendar = Calendar.getInstance();

    public CalendarDay() {
    }

    public CalendarDay(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    public void setTimeInMillis(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public long getTime() {
        return getTimeInMillis();
    }

    public long getGrouping() {
        return getTimeInMillis();
    }

    public boolean isSameDay(CalendarDay other) {
        // The day of month only matters once year and month already match.
        return isSameMonth(other) && get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isSameMonth(CalendarDay other) {
        return get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.MONTH) == other.get(Calendar.MONTH);
    }

    /**
     * True when this day is one of the days days before today's, today's included.
     */
    public boolean isWithinDays(CalendarDay today, int days) {
        long dayMillis = 24 * 60 * 60 * 1000L;
        // Adding half a day before the integer division rounds to the nearest day, so a
        // daylight-saving change that makes midnights 23 or 25 hours apart still counts as one
        // day. For example, a day two days before today gives diff 2, and with days 7 the result
        // is true.
        long diff = (startOfDay(today.calendar) - startOfDay(calendar) + dayMillis / 2) / dayMillis;
        // Today gives diff 0, and a days value of 0 or less always gives false.
        return diff >= 0 && diff < days;
    }

    /** The weekday's name, such as "Monday". */
    public String getWeekdayLabel() {
        // The pattern "EEEE" gives the full weekday name in the default locale.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
    }

    /** The date in the locale's medium form. */
    public String getDateString() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
    }

    private int get(int field) {
        return calendar.get(field);
    }

    private static long startOfDay(Calendar source) {
        // The clone is cut to midnight so that this object's own calendar keeps its time.
        Calendar day = (Calendar) source.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
