/*
 * Formats the current local time as "yyyy-MM-dd HH:mm:ss:SSS" or "yyyyMMddHHmmss", and measures
 * the gap between two timestamps of the first form in seconds. Both formatters read fields from a
 * default-time-zone Calendar and zero-pad each one by hand. diffSeconds parses with the matching
 * SimpleDateFormat pattern, so it accepts exactly what currentTimestamp produces.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    public static String diffSeconds(String date1, String date2) {
        String result = null;
        // Milliseconds follow a ':' here, as in currentTimestamp. Each call builds its own
        // formatter, so concurrent calls share no parser state.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        StringBuilder builder = null;
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            // The result is d2 minus d1, negative when date2 is earlier. For example, ":00:000" to
            // ":01:500" is 1500 ms, returned as "1.5".
            long diff = d2.getTime() - d1.getTime();
            double diffSeconds = diff / 1000.0;
            builder = new StringBuilder();
            builder.append(diffSeconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // builder stays null when either parse fails, so the method returns null then.
        return builder != null ? builder.toString() : result;
    }

    public static String currentTimestamp() {
        long currentTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY runs from 0 to 23, which gives a 24-hour clock.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // Each field after the year is padded to two digits: month 3 becomes "-03", and hour 9
        // becomes " 09".
        builder.append(year);
        if (month < 10) {
            builder.append("-0").append(month);
        } else {
            builder.append("-" + month);
        }
        if (day < 10) {
            builder.append("-0").append(day);
        } else {
            builder.append("-" + day);
        }
        if (hour < 10) {
            builder.append(" 0").append(hour);
        } else {
            builder.append(" " + hour);
        }
        if (minute < 10) {
            builder.append(":0").append(minute);
        } else {
            builder.append(":" + minute);
        }
        if (second < 10) {
            builder.append(":0").append(second);
        } else {
            builder.append(":" + second);
        }
        // Milliseconds are padded to three digits: 7 gives ":007", 45 gives ":045", 123 gives
        // ":123".
        if (millisecond < 10) {
            builder.append(":00").append(millisecond);
        } else if (millisecond < 100) {
            builder.append(":0" + millisecond);
        } else {
            builder.append(":" + millisecond);
        }
        return builder.toString().toString();
    }

    /**
     * Uses the same local fields as currentTimestamp but drops separators and milliseconds, giving
     * 14 digits for a four-digit year. For example, 9:05:03 ends in "090503".
     */
    public static String currentDateTimeCompact() {
        StringBuilder builder = new StringBuilder();
        long currentTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        builder.append(year);
        if (month < 10) {
            builder.append("0").append(month);
        } else {
            builder.append(month);
        }
        if (day < 10) {
            builder.append("0").append(day);
        } else {
            builder.append(day);
        }
        if (hour < 10) {
            builder.append("0").append(hour);
        } else {
            builder.append(hour);
        }
        if (minute < 10) {
            builder.append("0").append(minute);
        } else {
            builder.append(minute);
        }
        if (second < 10) {
            builder.append("0").append(second);
        } else {
            builder.append(second);
        }
        return builder.toString();
    }
}
