package com.bellania.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Epoch milliseconds as text, e.g. "1450000000000", shown as "yyyy-MM-dd"; text that is not a
     * number is returned as it is.
     */
    public static String dateToStr(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * Epoch milliseconds shown as "yyyy-MM-dd HH:mm".
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Day of the month, 1 to 31. */
    public static int getDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Month, 1 to 12. */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** Day of the week, e.g. "Monday". */
    public static String getWeek(Date date) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
    }

    /**
     * Calendar days from start to end (nights of a stay); the time of day is ignored.
     */
    public static int getDaysCount(Date start, Date end) {
        return (int) Math.round((startOfDay(end).getTime() - startOfDay(start).getTime()) / (double) DAY_MILLIS);
    }

    /**
     * The first moment of date's day.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A flight's duration in milliseconds as hours and minutes, e.g. 9000000 gives "2h30m".
     */
    public static String timeBetween(long time) {
        long minutes = time / (60 * 1000);
        return String.format(Locale.ENGLISH, "%dh%02dm", minutes / 60, minutes % 60);
    }
}
