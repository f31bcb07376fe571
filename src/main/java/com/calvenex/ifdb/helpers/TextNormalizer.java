/*
 * Converts Latin digits in a string to Persian digits.
 */
package com.calvenex.ifdb.helpers;

public class TextNormalizer {

    // Replaces Latin digits with Persian digits
    public static String normalizeText(String str) {
        String[] persianDigits = new String[]{"۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹", "۰"};
        String[] latinDigits = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

        String resultStr = str;
        for (int i = 0; i < persianDigits.length; i++) {
            // replaceAll treats each Latin digit as a regex, which matches only that digit, so
            // "105" becomes "۱۰۵". A null str throws.
            resultStr = resultStr.replaceAll(latinDigits[i], persianDigits[i]);
        }
        return resultStr;
    }
}
