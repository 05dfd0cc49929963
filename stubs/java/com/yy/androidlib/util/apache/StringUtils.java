/* Stand-in for the outside com.yy.androidlib copy of commons-lang StringUtils: the members the code calls. */
package com.yy.androidlib.util.apache;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    public static boolean isBlank(CharSequence s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }
}
