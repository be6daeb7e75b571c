package com.pelladex.instabrand.util;

import com.pelladex.instabrand.InstabrandConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private DateUtils() {
        // Prevent instantiation
    }

    /**
     * Formats a date as API time (UTC).
     * <p>
     * @param date The date (may be null)
     * <p>
     * @return The formatted time, or null if the date is null
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        return createFormat().format(date);
    }

    /**
     * Parses an API time (UTC). Text after the pattern (e.g. milliseconds or a zone) is ignored.
     * <p>
     * @param time The time string (may be null)
     * <p>
     * @return The parsed date, or null if the string is null or cannot be parsed
     */
    public static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            return createFormat().parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A new format per call, because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat createFormat() {
        SimpleDateFormat format = new SimpleDateFormat(InstabrandConstants.API_TIME_FORMAT,
                Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(InstabrandConstants.API_TIME_ZONE));
        return format;
    }
}
