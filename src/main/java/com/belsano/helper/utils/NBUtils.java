/*
 * Debug logging, plus today's date as an eight-digit day stamp.
 */
package com.belsano.helper.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NBUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 今天的日期，格式 yyyyMMdd
     */
    public static String currentTimeStampFormatDay_() {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII whatever the
        // device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
