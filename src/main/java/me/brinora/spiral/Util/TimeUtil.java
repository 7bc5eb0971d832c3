/*
 * Turns a millisecond timestamp into a relative phrase such as "3 days ago" or "2 hours from now",
 * using the single largest whole unit that fits the gap to the current time.
 */
package me.brinora.spiral.Util;

import java.util.Calendar;

public class TimeUtil {

    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS   = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS    = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS   = 7 * DAY_MILLIS;
    /**
     * Months are counted as 30 days and years as 365, so longer results are approximate.
     */
    private static final long MONTH_MILLIS  = 30 * DAY_MILLIS;
    private static final long YEAR_MILLIS   = 365 * DAY_MILLIS;


    private TimeUtil() {
    }

    public static String getTimeDifference(long compareTo) {
        long current = System.currentTimeMillis();

        StringBuilder b = new StringBuilder();


        boolean future = current < compareTo;

        long difference = Math.abs(current - compareTo);

        // Past a day, the target's hour and minute are zeroed so the gap is measured to the start
        // of its day: with now at 10:00 and the target tomorrow at 23:00, 37 hours becomes 14
        // hours, printed "14 hours from now" because the direction was fixed beforehand.
        if(difference > DAY_MILLIS) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(compareTo);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            difference = Math.abs(current - c.getTimeInMillis());
        }


        // Units are tried largest first, the count is truncated, and an "s" is added only when the
        // count is above one.
        if (difference >= YEAR_MILLIS) {
            final int number = (int) (difference / YEAR_MILLIS);
            b.append(number).append(" year");
            if(number > 1) b.append("s");
        } else if (difference >= MONTH_MILLIS) {
            final int number = (int) (difference / MONTH_MILLIS);
            b.append(number).append(" month");
            if(number > 1) b.append("s");
        } else if (difference >= WEEK_MILLIS) {
            final int number = (int) (difference / WEEK_MILLIS);
            b.append(number).append(" week");
            if(number > 1) b.append("s");
        } else if (difference >= DAY_MILLIS) {
            final int number = (int) (difference / DAY_MILLIS);
            b.append(number).append(" day");
            if(number > 1) b.append("s");
        } else if (difference >= HOUR_MILLIS) {
            final int number = (int) (difference / HOUR_MILLIS);
            b.append(number).append(" hour");
            if(number > 1) b.append("s");
        } else if (difference >= MINUTE_MILLIS) {
            final int number = (int) (difference / MINUTE_MILLIS);

            b.append(number).append(" minute");
            if(number > 1) b.append("s");
        }

        // A gap under a minute leaves b empty and yields "Right now" in either direction.
        if (!future && !b.toString().isEmpty()) {
            b.append(" ago");
        } else if(!b.toString().isEmpty()){
            b.append(" from now");
        } else {
            b.append("Right now");
        }

        return b.toString();

    }
}
