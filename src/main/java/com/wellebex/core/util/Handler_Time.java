/*
 * Wraps a Calendar set from the current time, a millisecond value, a parsed time string, or year,
 * month and day strings, and exposes its fields and zero-padded text. The string factory first
 * accepts a 13-digit millisecond value, then tries each pattern in order with strict parsing and
 * keeps the first match. Each factory call makes a new object, and set and getCalendar change it
 * in place.
 */
package com.wellebex.core.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 解析日期文本或毫秒值, 取年月日时分秒及格式化文字
 */
public class Handler_Time {
    /**
     * Order matters because the first accepted pattern wins: full forms come before shorter ones
     * sharing the same start.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy年MM月dd日",
            "yyyyMMddHHmmss", "yyyyMMdd"};
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Calendar.getInstance uses the device's default time zone, so every field is local time.
     */
    private final Calendar calendar = Calendar.getInstance();

    private Handler_Time(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /** 当前时间 */
    public static Handler_Time getInstance() {
        return new Handler_Time(System.currentTimeMillis());
    }

    public static Handler_Time getInstance(long millis) {
        return new Handler_Time(millis);
    }

    /**
     * 解析时间文本(如 2016-08-17 08:30:00、2016-08-17、20160817 或13位毫秒值); 无法解析时抛出IllegalArgumentException
     */
    public static Handler_Time getInstance(String time) {
        if (time == null || time.trim().length() == 0) {
            throw new IllegalArgumentException("empty time");
        }
        String text = time.trim();
        // Only exactly 13 digits count as milliseconds; 14 or 8 digits go on to the yyyyMMddHHmmss
        // and yyyyMMdd patterns.
        if (text.length() == 13 && text.matches("\\d+")) {
            return new Handler_Time(Long.parseLong(text));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing makes out-of-range fields such as month 13 fail instead of rolling
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // A match must reach the end or stop before a non-digit: ten digits match yyyyMMdd for
            // the first eight but are rejected because a digit follows, while trailing text after
            // a space is ignored.
            if (date != null && (position.getIndex() == text.length() || !Character.isDigit(text.charAt(position.getIndex())))) {
                return new Handler_Time(date.getTime());
            }
        }
        throw new IllegalArgumentException("unparseable time: " + time);
    }

    /** 某年某月的1日 */
    public static Handler_Time getInstance(String year, String month) {
        return getInstance(year, month, "1");
    }

    /** 某年某月某日, 月份从1起 */
    public static Handler_Time getInstance(String year, String month, String day) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields so the result is midnight; with strict mode an impossible
        // date such as day 31 of a 30-day month throws IllegalArgumentException when
        // getTimeInMillis computes it.
        c.clear();
        c.setLenient(false);
        // Non-numeric input throws NumberFormatException; the month is taken 1-based and converted
        // to Calendar's 0-based field.
        c.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, Integer.parseInt(day.trim()));
        return new Handler_Time(c.getTimeInMillis());
    }

    /**
     * Returns the live Calendar, so changes to it change this instance.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public void set(int field, int value) {
        calendar.set(field, value);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public long getTimeInSeconds() {
        // Integer division drops the milliseconds.
        return calendar.getTimeInMillis() / 1000;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 月份, 从1起 */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMaxDayOfTheMonth() {
        // Days in the current month, e.g. 29 for February of a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getYearStr() {
        return String.valueOf(getYear());
    }

    public String getMonthStr() {
        return twoDigits(getMonth());
    }

    public String getDayStr() {
        return twoDigits(getDay());
    }

    public String getHourStr() {
        return twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public String getMinuteStr() {
        return twoDigits(calendar.get(Calendar.MINUTE));
    }

    public String getSecondStr() {
        return twoDigits(calendar.get(Calendar.SECOND));
    }

    /** 星期几, 如 周一 */
    public String getDayOfWeekStr() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 日期, 如 2016-08-17 */
    public String getYYYYMMDD() {
        return getYearStr() + "-" + getMonthStr() + "-" + getDayStr();
    }

    private static String twoDigits(int value) {
        // Pads only values below 10, so 5 gives 05 and 12 stays 12.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
