/*
 * Blank checks for strings: a null string, an empty one, or one made only of whitespace counts as
 * blank.
 */
package com.dalnetro.skradio.utils;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isBlank(String str) {
        int length;

        if (str == null || (length = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            // Character.isWhitespace also covers tabs and line breaks, so a string of one space
            // and one tab is blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
