/*
 * Converts between date strings, Unix seconds held in an int, milliseconds held in a long, and a
 * day number offset by 2440588, and reads fields of the current local date. Every parser and
 * formatter builds its own SimpleDateFormat in the default time zone, so no formatter instance is
 * shared between calls. The string-to-seconds parsers share one path: parse, divide the
 * milliseconds by 1000, narrow to int, then round-trip through a decimal string cut to at most 10
 * characters. getSortDate relies on getDateToTime, and isFuture relies on getDateToTime3.
 */
package com.jalrivik.util;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    /**
     * Builds a range covering one month, with unpadded month numbers; December rolls the end into
     * January, so (2023, 12) gives "2023/12/01--2024/1/01".
     */
    static public String getDateFromYM( int year ,int month) {
        if (month == 12) {
            return year + "/" + month + "/01--" + (year + 1) + "/" + 1 + "/01";
        } else {
            return year + "/" + month + "/01--" + year + "/" + (month + 1) + "/01";
        }
    }

    /**
     * Whole days since the epoch plus the offset 2440588, which getDayToTime subtracts back; 86399
     * gives 2440588 and 86400 gives 2440589.
     */
    static public int getTimeToDay(int time) {
        int days = time / 86400;
        return days + 2440588;
    }

    /**
     * Returns the parsed seconds in ascending order, not the strings; an entry getDateToTime
     * cannot parse becomes 0 and sorts first. After pass i, slot i holds the smallest remaining
     * value.
     */
    public static int[] getSortDate(ArrayList<String> listTime) {
        int len = listTime.size();
        int a[] = new int[len];
        for (int i = 0; i < listTime.size(); i++) {
            a[i] = getDateToTime(listTime.get(i));
        }
        int t;
        for (int i = 0; i < len; i++) {
            for (int j = i + 1; j < len; j++) {
                if (a[i] > a[j]) {
                    t = a[i];
                    a[i] = a[j];
                    a[j] = t;
                }
            }
        }
        return a;
    }

    /**
     * Same ascending sort, but each string must already be a decimal integer, or Integer.parseInt
     * throws NumberFormatException.
     */
    public static int[] getSortDate2(ArrayList<String> listTime) {
        int len = listTime.size();
        int a[] = new int[len];
        for (int i = 0; i < listTime.size(); i++) {
            a[i] = Integer.parseInt(listTime.get(i));
        }
        int t;
        for (int i = 0; i < len; i++) {
            for (int j = i + 1; j < len; j++) {
                if (a[i] > a[j]) {
                    t = a[i];
                    a[i] = a[j];
                    a[j] = t;
                }
            }
        }
        return a;
    }


    public static int getSysTime() {
        long time = System.currentTimeMillis();
        long sel_time = time / 1000;
        return (int) (sel_time);
    }

    /**
     * Takes milliseconds; the int overloads below take seconds.
     */
    public static String getDateToString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(time);
        return sdf.format(d);
    }

    public static String getDateToString2(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long to = Long.valueOf(time);
        // Widening to long before multiplying keeps seconds * 1000 from overflowing int.
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }

    public static String getDateToString3(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        long to = Long.valueOf(time);
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }

    public static String getDateToString4(int time) {
        // The plus sign is a literal separator, e.g. "2024-01-02+13:05:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
        long to = Long.valueOf(time);
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }


    public static String getDateToString5(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long to = Long.valueOf(time);
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }
    public static String getDateToString5(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(time);
        return sdf.format(d);
    }

    public static String getDateToString6(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        long to = Long.valueOf(time);
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }

    /**
     * Formats a clock time in the default zone, not a duration: 0 renders as "08:00:00" under
     * UTC+8.
     */
    public static String getTimeToString(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long to = Long.valueOf(time);
        Date d = new Date(to * 1000);
        return sdf.format(d);
    }

    /**
     * Keeps whole days and the remaining whole hours and drops the rest: 90061 is 1 day plus 3661
     * s, which is 1 hour, giving "1天1小时".
     */
    public static String getTimeToString2(int time) {
        int day = time / (60 * 60 * 24);
        int hour = (time % (60 * 60 * 24)) / (60 * 60);
        return day + "天" + hour + "小时";
    }

    /**
     * Parses local midnight of the date; on a ParseException, l is still 0, so the method returns
     * 0.
     */
    public static int getDateToTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        String time_str = "";
        long l = 0;
        try {
            d = sdf.parse(time);
            l = d.getTime();
            String str = String.valueOf((int) (l / 1000));
            // str comes from an int, so it exceeds 10 characters only for a negative ten-digit
            // value.
            if (str.length() > 10) {
                time_str = str.substring(0, 10);
            } else {
                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return (int) l;
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;
    }

    /**
     * Appending 23:59:59 makes the result the last second of that day; the method returns 0 on a
     * ParseException.
     */
    public static int getDateToTime2(String time) {
        String timee = time + "-23-59-59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date d;
        String time_str = "";
        long l = 0;
        try {
            d = sdf.parse(timee);
            l = d.getTime();
            String str = String.valueOf((int) (l / 1000));
            if (str.length() > 10) {
                time_str = str.substring(0, 10);
            } else {
                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return (int) l;
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;
    }

    /**
     * On a ParseException, time_str stays null, so Integer.parseInt below throws
     * NumberFormatException to the caller instead of returning 0.
     */
    public static int getDateToTime3(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        String time_str = null;
        try {
            d = sdf.parse(time);
            long l = d.getTime();
            String str = String.valueOf((int) (l / 1000));
            if (str.length() > 10) {
                time_str = str.substring(0, 10);
            } else {
                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;
    }

    public static int getDateToTime4(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date d;
        String time_str = "";
        long l = 0;
        try {
            d = sdf.parse(time);
            l = d.getTime();
            String str = String.valueOf((int) (l / 1000));

            if (str.length() > 10) {
                time_str = str.substring(0, 10);
            } else {
                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return (int) l;
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;
    }

    /**
     * SimpleDateFormat fills in 1 January 1970 in the default zone, so the result can be negative:
     * under UTC+8, "08:00:00" gives 0 and "00:00:00" gives -28800.
     */
    public static int getDateToTime5(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date d;
        String time_str = "";
        long l = 0;
        try {
            d = sdf.parse(time);
            l = d.getTime();
            String str = String.valueOf((int) (l / 1000));

            if (str.length() > 10) {

                time_str = str.substring(0, 10);

            } else {

                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return (int) l;
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;
    }

    /**
     * Parses strings written in getDateToString2's format into seconds at local midnight; the
     * method returns 0 on a ParseException.
     */
    public static int getDateToTime6(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date d;
        String time_str = "";
        long l = 0;
        try {
            d = sdf.parse(time);
            l = d.getTime();
            String str = String.valueOf((int) (l / 1000));

            if (str.length() > 10) {

                time_str = str.substring(0, 10);

            } else {

                time_str = str.substring(0, str.length());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return (int) l;
        }
        int time_day = Integer.parseInt(time_str);
        return time_day;

    }

    /**
     * Returns milliseconds, unlike the getDateToTime family, or 0 when parsing fails.
     */
    static public long getTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dt;

        long sl = 0;
        try {
            dt = sdf.parse(time);
            sl = dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sl;
    }

    static public boolean isFuture(String time) {
        int time_day = getDateToTime3(time);
        int the_time = (int) (System.currentTimeMillis() / 1000);
        return time_day > the_time;
    }

    /**
     * Whole days from now to local midnight of the date, truncated toward zero. At 15:00, the same
     * day gives 0, the next day also gives 0 (+9 h), and the day before gives -1 (-39 h). A
     * ParseException returns 0.
     */
    static public int isBigYesterday(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt;

        long sl = 0;
        int i = 0;
        try {
            Date newdate = new Date();
            long ts = newdate.getTime();

            dt = sdf.parse(time);
            sl = dt.getTime();

            i = new Long((sl - ts) / (1000 * 60 * 60 * 24)).intValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return i;

    }

    /**
     * Any month above 12 becomes January of the next year and any month below 1 becomes December
     * of the previous year, so (2023, 14) returns 31, not February's count. February gets 29 under
     * the Gregorian rule: 2000 is a leap year, 1900 is not.
     */
    public static int getMonthDays(int iyear, int imonth) {
        int[] day = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};// 平年中每个月的天数
        if (imonth > 12) {
            iyear = iyear + 1;
            imonth = 1;
        } else if (imonth < 1) {
            iyear = iyear - 1;
            imonth = 12;
        }

        if ((iyear % 4 == 0 && iyear % 100 != 0) || iyear % 400 == 0) {
            day[1] = 29;
        }
        int result = 0;
        try {
            result = day[imonth - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }

    static public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
     */
    static public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    static public int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns 1 for Sunday to 7 for Saturday; getWeekDayFromDate returns 0 to 6 instead.
     */
    static public int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    static public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    static public int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    // 返回给定日期加上 row_id 天后的年、月、日
    static public int[] getWeekSunday(int year, int month, int day, int row_id) {
        // month is set as Calendar's zero-based value, but result[1] is one-based, so (2024, 0,
        // 31, 1) yields {2024, 2, 1}.
        int[] result = new int[3];
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.YEAR, year);
        cal1.set(Calendar.MONTH, month);
        cal1.set(Calendar.DATE, day);
        cal1.add(Calendar.DAY_OF_MONTH, row_id);
        result[0] = cal1.get(Calendar.YEAR);
        result[1] = cal1.get(Calendar.MONTH) + 1;
        result[2] = cal1.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    /**
     * Here month is one-based, because getDateFromString writes it into "yyyy-MM-01". The method
     * returns the month's first weekday as 0 for Sunday to 6 for Saturday, which indexes weekName;
     * (2024, 1) gives 1 for Monday.
     */
    static public int getWeekDayFromDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromString(year, month));
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        return weekIndex;
    }

    /**
     * Pads the month to two digits, so (2024, 3) parses "2024-03-01"; on a ParseException the
     * method returns null.
     */
    static public Date getDateFromString(int year, int month) {
        String s_month = month > 9 ? month + "" : "0" + month;
        String dateString = year + "-" + s_month + "-01";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date strtodate = null;
        try {
            strtodate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return strtodate;
    }

    public static String[] weekName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Reads the system automatic-time setting, defaulting to 0 when it is absent; any exception
     * also yields false.
     */
    static public boolean AUTO_TIME(Context context) {
        boolean xx = false;
        try {
            xx = Settings.Global.getInt(
                    context.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) != 0;
            return xx;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inverse of getTimeToDay, giving seconds at the start of that day: 2440589 gives 86400.
     */
    public static int getDayToTime(int daySinceAC) {
        int toTime = (daySinceAC - 2440588) * 3600 * 24;
        return toTime;
    }

}
