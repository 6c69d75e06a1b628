package com.quamevex.fire.taizhou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date and version helpers.
 */
public class Utils {

    /**
     * Splits endTime - startTime (both milliseconds as text) into whole days ("day"), the hours
     * left over ("hour", 0-23) and the minutes left over ("min", 0-59). E.g. 5400000 and "0" give
     * day 0, hour 1, min 30.
     */
    public static Map<String, Long> dateDiff(String endTime, String startTime) {
        long diff = Long.parseLong(endTime) - Long.parseLong(startTime);
        long minutes = diff / (60 * 1000);
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("day", minutes / (24 * 60));
        map.put("hour", minutes / 60 % 24);
        map.put("min", minutes % 60);
        return map;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") date text with pattern; text in any
     * other form is returned as it is.
     */
    public static String formatDateTime(String dateTime, String pattern) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        String[] inputs = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String input : inputs) {
            try {
                ParsePosition position = new ParsePosition(0);
                Date date = new SimpleDateFormat(input).parse(dateTime, position);
                if (date == null || position.getIndex() != dateTime.length()) {
                    throw new ParseException(dateTime, position.getErrorIndex());
                }
                return new SimpleDateFormat(pattern).format(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return dateTime;
    }

    /**
     * versionName from the manifest, or "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Formats a Unix timestamp in seconds (as text, e.g. "1458034586") with pattern; empty text
     * gives "".
     */
    public static String timestampsToDate(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
