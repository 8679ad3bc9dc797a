package com.milavik.medifast.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app. The server speaks yyyy-MM-dd for dates, HH:mm or HH:mm:ss for times;
 * the screens show MMM dd yyyy, MM/dd/yyyy, MMM dd and hh:mm (with A.M./P.M. added by the
 * caller). English month names whatever the device language, so shown dates parse back.
 */
public class DateUtils {
    /**
     * 86,400,000 ms. diff divides by it and rounds, because a day with a daylight-saving change
     * lasts 23 or 25 hours.
     */
    private static final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;

    public static String format(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the
        // device's time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Null when the text is null or does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        // SimpleDateFormat is lenient by default and ignores text after the pattern, so
        // out-of-range fields roll over instead of failing.
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by the typed parse methods. Unlike parse, null or non-matching text raises
     * ParseException, so each caller picks its own fallback.
     */
    private static Date parseStrict(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("null date text", 0);
        }
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    /** Server date, e.g. 2015-03-09. */
    public static String formatyyyyMMdd(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static Date parseyyyyMMdd(String text) throws ParseException {
        return parseStrict(text, "yyyy-MM-dd");
    }

    /** Date pickers' text, e.g. Mar 09 2015. */
    public static String formatMMMddyyyy(Date date) {
        return format(date, "MMM dd yyyy");
    }

    /** Reads formatMMMddyyyy's text; the day may have one or two digits. */
    public static Date parseMMMdyyyy(String text) throws ParseException {
        return parseStrict(text, "MMM d yyyy");
    }

    /** Range labels, e.g. Mar 09. */
    public static String formatMMMdd(Date date) {
        return format(date, "MMM dd");
    }

    /** Birthday field, e.g. 03/09/1985. */
    public static String formatMMddyyyy(Date date) {
        return format(date, "MM/dd/yyyy");
    }

    public static Date parseMMddyyyy(String text) throws ParseException {
        return parseStrict(text, "MM/dd/yyyy");
    }

    /** 24-hour time sent to the server, e.g. 17:05. */
    public static String formatHHmm(Date date) {
        return format(date, "HH:mm");
    }

    public static Date parseHHmm(String text) throws ParseException {
        return parseStrict(text, "HH:mm");
    }

    public static Date parseHHmmss(String text) throws ParseException {
        return parseStrict(text, "HH:mm:ss");
    }

    /** 12-hour time shown beside an A.M./P.M. label, e.g. 05:05. */
    public static String formathhmm(Date date) {
        // hh runs 1..12, so noon and midnight both show 12, not 00.
        return format(date, "hh:mm");
    }

    /** A duration in minutes as hours:minutes, e.g. 485 gives 08:05. */
    public static String formatHHMM(int minutes) {
        // Hours are not capped: 6000 minutes gives 100:00.
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The same time of day, days later (earlier when negative), across month and year ends. */
    public static Date addDay(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding calendar days rather than 24 h of milliseconds keeps the clock time across
        // daylight-saving changes.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * Calendar days from start to end, ignoring the time of day: Mar 31 to Apr 1 gives 1, a day to
     * itself 0; negative when end is before start.
     */
    public static int diff(Date end, Date start) {
        // Rounding absorbs short and long days: a day losing an hour spans 82,800,000 ms, 0.96
        // days, which rounds to 1.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) MILLIS_OF_DAY);
    }

    /**
     * How many calendar days the span between the two dates covers, both ends included: a day
     * with itself gives 1, Mar 31 with Apr 1 gives 2, whichever order they come in.
     */
    public static int countDayNumber(Date date1, Date date2) {
        return Math.abs(diff(date1, date2)) + 1;
    }

    /**
     * Local midnight of the date, in the device's time zone.
     */
    private static long startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
