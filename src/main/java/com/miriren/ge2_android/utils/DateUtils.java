package com.miriren.ge2_android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts and period bounds. Stamps are Unix seconds, as the server sends them (create_time,
 * start_time ...) and as the rank requests expect them.
 */
public class DateUtils {

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * @param stamp seconds as text
     * @return "yyyy.MM.dd"
     */
    public static String getDate(String stamp) {
        return format(Long.parseLong(stamp), "yyyy.MM.dd");
    }

    /**
     * @param stamp seconds as text
     * @return "yyyy-MM-dd HH:mm"
     */
    public static String getDate1(String stamp) {
        return format(Long.parseLong(stamp), "yyyy-MM-dd HH:mm");
    }

    /**
     * @param stamp seconds as text
     * @return "yyyy-MM-dd"
     */
    public static String getDate3(String stamp) {
        return format(Long.parseLong(stamp), "yyyy-MM-dd");
    }

    /**
     * The publish screens' time label: "MM-dd HH:mm", the same text as the picked time without its
     * year.
     *
     * @param stamp seconds as text
     */
    public static String getDate4(String stamp) {
        return format(Long.parseLong(stamp), "MM-dd HH:mm");
    }

    /**
     * @return "MM-dd HH:mm"
     */
    public static String getNoyearTime(long seconds) {
        return format(seconds, "MM-dd HH:mm");
    }

    /**
     * @return "MM月dd日 HH:mm"
     */
    public static String getNoyearTime1(long seconds) {
        return format(seconds, "MM月dd日 HH:mm");
    }

    /**
     * How long ago: "刚刚" under a minute, then minutes, hours and days (up to 7), after that the
     * date.
     */
    public static String getSimilarTime(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 7 * 86400) {
            return ago / 86400 + "天前";
        }
        return format(seconds, "yyyy-MM-dd");
    }

    public static String timestampToDate(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * A server date text ("yyyy-MM-dd HH:mm:ss", or only "yyyy-MM-dd") as seconds text.
     */
    public static String dateToStamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return dateToSeconds(date, "yyyy-MM-dd");
        }
    }

    /**
     * A picked time "yyyy-MM-dd HH:mm" as seconds text.
     */
    public static String dateToTimestamp(String date) {
        return dateToSeconds(date, "yyyy-MM-dd HH:mm");
    }

    private static String dateToSeconds(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the current year, e.g. "2024"
     */
    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * @return now as "yyyy-MM-dd HH:mm"
     */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * @return the first second of the current year
     */
    public static long getYearStartTime() {
        Calendar calendar = dayStart(0);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Midnight of the day count days back from today.
     */
    private static Calendar dayStart(int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -count);
        return calendar;
    }

    /**
     * Monday of the week count weeks back.
     */
    private static Calendar weekStart(int count) {
        Calendar calendar = dayStart(0);
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday - 7 * count);
        return calendar;
    }

    /**
     * The first day of the month count months back.
     */
    private static Calendar monthStart(int count) {
        Calendar calendar = dayStart(0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -count);
        return calendar;
    }

    /**
     * Start of the day count days back (0 = today), in seconds.
     */
    public static long getDayStartTimestamp(int count) {
        return dayStart(count).getTimeInMillis() / 1000;
    }

    /**
     * End of that day: the start of the next day, in seconds.
     */
    public static long getDayEndTimestamp(int count) {
        return dayStart(count - 1).getTimeInMillis() / 1000;
    }

    /**
     * Start of the week (Monday) count weeks back (0 = this week), in seconds.
     */
    public static long getWeekStartTimestamp(int count) {
        return weekStart(count).getTimeInMillis() / 1000;
    }

    /**
     * End of that week: the next Monday, in seconds (the screens show it minus one day).
     */
    public static long getWeekEndTimestamp(int count) {
        return weekStart(count - 1).getTimeInMillis() / 1000;
    }

    /**
     * Start of the month count months back (0 = this month), in seconds.
     */
    public static long getMonthStartTimestamp(int count) {
        return monthStart(count).getTimeInMillis() / 1000;
    }

    /**
     * End of that month: the first day of the next month, in seconds.
     */
    public static long getMonthEndTimestamp(int count) {
        return monthStart(count - 1).getTimeInMillis() / 1000;
    }
}
