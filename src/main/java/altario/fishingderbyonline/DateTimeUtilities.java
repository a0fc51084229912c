package altario.fishingderbyonline;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Formats and parses the dates of the derby files, in the device's default time zone. The SQL
 * date-time form "yyyy-MM-dd HH:mm:ss" is the one written to files and sent to the server; the
 * other formats are for display and file names only.
 */
public class DateTimeUtilities {

    private static final String SQL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SQL_DATE = "yyyy-MM-dd";

    /**
     * Formats the calendar with the given pattern; a null calendar gives "".
     */
    private static String format(GregorianCalendar c, String pattern) {
        if (c == null) {
            return "";
        }
        // Locale.US keeps month names, AM/PM markers and digits the same whatever the device
        // language, so text written here parses back with the same locale.
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /**
     * Parses the whole text with the given pattern, or throws.
     */
    private static Date parse(String s, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so out-of-range fields such as month 13 or day 32 throw instead of rolling
        // over into the next month or year.
        sdf.setLenient(false);
        // With a ParsePosition the check below can see where parsing stopped; parse(String) alone
        // would accept text with anything after the date.
        ParsePosition pos = new ParsePosition(0);
        Date d = sdf.parse(s, pos);
        // Text left over after the pattern, such as a time after a date, does not count as a match.
        if (d == null || pos.getIndex() != s.length()) {
            throw new ParseException("Unparseable date: \"" + s + "\"", pos.getErrorIndex());
        }
        return d;
    }

    /**
     * Reads the text written by getSQLDateTimeFormat, or a date alone as "yyyy-MM-dd" (midnight).
     * Null or blank text gives null; any other text that does not parse throws.
     */
    public static GregorianCalendar getGregorianCalendarFromDateTime(String s) throws ParseException {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        // Trimmed so spaces around a file value do not fail the whole-text check.
        s = s.trim();
        // Made in the default time zone, so the parsed clock time is taken as local time.
        GregorianCalendar c = new GregorianCalendar();
        try {
            c.setTime(parse(s, SQL_DATE_TIME));
        } catch (ParseException e) {
            // Only the date form is accepted besides the full date-time.
            c.setTime(parse(s, SQL_DATE));
        }
        return c;
    }

    /**
     * For example "2020-06-01 14:05:09".
     */
    public static String getSQLDateTimeFormat(GregorianCalendar c) {
        return format(c, SQL_DATE_TIME);
    }

    /**
     * Date only, for example "Jun 1, 2020".
     */
    public static String getCalendarDateFormat(GregorianCalendar c) {
        return format(c, "MMM d, yyyy");
    }

    /**
     * For example "Jun 1, 2020 2:05 PM".
     */
    public static String getCalendarDateTimeFormat(GregorianCalendar c) {
        return format(c, "MMM d, yyyy h:mm a");
    }

    /**
     * For example "06/01/2020 2:05 PM".
     */
    public static String getCatchDateTimeFormat(GregorianCalendar c) {
        return format(c, "MM/dd/yyyy h:mm a");
    }

    /**
     * Time only, for example "2:05 PM".
     */
    public static String getCatchTimeFormat(GregorianCalendar c) {
        return format(c, "h:mm a");
    }

    /**
     * Safe in file names and URLs, for example "20200601_140509".
     */
    public static String getDateTimeStringForFileName(GregorianCalendar c) {
        return format(c, "yyyyMMdd_HHmmss");
    }

    /**
     * The current time down to the millisecond, for example "20200601140509123".
     */
    public static String getCurrentTimeStampString() {
        // Every field is zero-padded to a fixed width, so 17 digits sort as text in time order: 4
        // year, 2 each for month, day, hour, minute and second, then 3 for milliseconds.
        return format(new GregorianCalendar(), "yyyyMMddHHmmssSSS");
    }
}
