package com.ixtaro.lib.loglib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting and parsing in the formats the server and the screens use: "yyyy-MM-dd" for
 * days and "yyyy-MM-dd HH:mm:ss" for times, in the device time zone.
 */
public class DateTimeTool {

    public static final String DAY = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Patterns tried in order by parseDate.
     */
    private static final String[] PARSE_PATTERNS = {
            DATE_TIME, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", DAY, "yyyy/MM/dd"
    };

    /**
     * A day as "yyyy-MM-dd", e.g. "2024-01-05".
     */
    public static String formatDateDay(Date date) {
        return formatDateTime(date, DAY);
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(long millis) {
        return formatDateTime(new Date(millis), DATE_TIME);
    }

    /**
     * The date in the given SimpleDateFormat pattern; null for a null date.
     */
    public static String formatDateTime(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat per call, because instances are not thread-safe. The fixed locale
        // keeps the output independent of the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (single-digit fields such as "2010-1-1 00:00:00" are accepted),
     * and also the ISO "T" form, a time without seconds or a bare day; text after a full match
     * (e.g. milliseconds) is ignored. Returns null for null or
     * unreadable text.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Surrounding spaces would otherwise stop the whole-text match below.
        String value = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so "2024-13-01" is rejected instead of rolling over into the next year.
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            // This overload returns null instead of throwing, so a pattern that does not fit hands
            // over to the next one.
            Date date = format.parse(value, position);
            // The whole text must be consumed, so "2024-01-05 10:00" is not read as a bare day.
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        // Trailing parts such as milliseconds ("2024-01-05 10:00:00.0") are ignored as a last try.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            // Tried in the same order as above, so the first pattern that reads a prefix wins.
            // Empty text matches none and gives null.
            Date date = format.parse(value, new java.text.ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Every day from start to end inclusive as "yyyy-MM-dd", both given as "yyyy-MM-dd"; e.g.
     * ("2024-01-30", "2024-02-02") gives four days. Empty when either is unreadable or end is
     * before start.
     */
    public static List<String> enumerateDate(String start, String end) {
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.CHINA);
        Date from;
        Date to;
        try {
            from = format.parse(start);
            to = format.parse(end);
        } catch (ParseException | NullPointerException e) {
            return days;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        // The end is inclusive, since the loop stops only once the day is after to. An end before
        // start gives no days.
        while (!calendar.getTime().after(to)) {
            days.add(format.format(calendar.getTime()));
            // Adding to the day of month rolls over months and years, e.g. 01-31 plus one day is
            // 02-01.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
