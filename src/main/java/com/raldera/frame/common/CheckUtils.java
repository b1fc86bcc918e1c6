package com.raldera.frame.common;

public class CheckUtils {

    /**
     * The amount typed, or 0 when it is empty or not a number.
     */
    public static double checkPrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
