package com.ixtaro.lib.uilib.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between timestamps and the picker's text forms: "yyyy-MM-dd", or
 * "yyyy-MM-dd HH:mm" when the time is shown.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * Milliseconds since the epoch as text, e.g. "2024-01-05" or with showTime "2024-01-05 08:30".
     */
    public static String long2Str(long timestamp, boolean showTime) {
        // A new SimpleDateFormat is built on each call because instances keep parse state and are
        // not thread-safe. The formatter uses the device's default time zone.
        return new SimpleDateFormat(showTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
                Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Text in the long2Str form back to milliseconds; 0 when it cannot be read.
     */
    public static long str2Long(String dateStr, boolean showTime) {
        if (dateStr == null) {
            return 0;
        }
        try {
            // parse(String) ignores text after the pattern, so "2024-01-05 08:30" read with
            // showTime false gives midnight of 2024-01-05. Date-only text read with showTime true
            // fails and gives 0.
            return new SimpleDateFormat(showTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
                    Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
