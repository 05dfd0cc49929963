package com.yy.werewolf.util.format;

/**
 * Formats ids and times as decimal strings, the form they cross to JavaScript and into IM contact ids.
 */
public class LongFormatter {

    public static String format(long value) {
        return String.valueOf(value);
    }

    /**
     * Whether a text is the given one; a null text matches nothing.
     */
    public static boolean matches(String text, String expected) {
        return text != null && text.equals(expected);
    }
}
