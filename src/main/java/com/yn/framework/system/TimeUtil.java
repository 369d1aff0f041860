/*
 * Formats durations and dates with fixed Chinese-locale patterns, and parses timestamp text by
 * trying several patterns in turn.
 */
package com.yn.framework.system;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The longest pattern comes first because SimpleDateFormat.parse reads only a leading match.
     * Trying "yyyy-MM-dd" first would accept a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A duration in two units: "2天3时" from a day on, else "3时15分".
     */
    public static String getTimeTwoCH(long millis) {
        // Negative input counts as 0 and seconds are dropped. 90,061,000 ms is 1501 minutes, which
        // is 25 hours or 1 day, and gives "1天1时"; 11,700,000 ms gives "3时15分".
        long minutes = Math.max(0, millis) / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return days + "天" + (hours % 24) + "时";
        }
        return hours + "时" + (minutes % 60) + "分";
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (or without seconds, or a plain date); unreadable text gives
     * the epoch.
     */
    public static Date parseDate(String text) {
        for (String pattern : PATTERNS) {
            Date date = parseDate(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return new Date(0);
    }

    public static Date parseDate(String text, String pattern) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
