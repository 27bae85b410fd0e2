package com.dorrotix.news.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

    /**
     * Formats a Unix time in seconds as yyyy-MM-dd. Returns "" for null or non-numeric input.
     */
    public static String getStrTime_ymd(String seconds) {
        if (seconds == null) {
            return "";
        }
        try {
            // Seconds to milliseconds: "86400" becomes 86400000, formatted as 1970-01-02 in UTC.
            // The device's time zone is used.
            long time = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
