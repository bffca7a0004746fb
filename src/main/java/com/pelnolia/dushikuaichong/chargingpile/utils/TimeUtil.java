package com.pelnolia.dushikuaichong.chargingpile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Formats epoch milliseconds in the device's time zone with a SimpleDateFormat pattern.
     */
    public static String formatTimeInMillis(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeInMillis));
    }
}
