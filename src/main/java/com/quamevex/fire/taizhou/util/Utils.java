package com.quamevex.fire.taizhou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Date, version and password helpers.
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

    /**
     * The form in which a password is kept on the device for a later check: a random salt and the
     * password's PBKDF2 hash with it, "salt:hash" in Base64.
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + pbkdf2(password, salt);
    }

    /** Whether a typed password is the one that hashPassword gave the stored text for. */
    public static boolean matchesPassword(String password, String stored) {
        String[] parts = stored.split(":");
        return parts.length == 2 && parts[1].equals(pbkdf2(password, Base64.decode(parts[0], Base64.NO_WRAP)));
    }

    private static String pbkdf2(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
