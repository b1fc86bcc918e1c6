/*
 * Formats epoch milliseconds as text using a caller-given pattern in the device's default locale.
 */
package com.raldera.frame.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String longToString(String format, long millis) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
