/*
 * Static helpers: argument checks that throw IllegalArgumentException with the caller's message,
 * request-id generation, string joining, map copying and turning exceptions into text.
 */
package com.yy.yycloud.bs2.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Argument checks and small helpers of the BS2 SDK.
 */
public class Preconditions {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotEmpty(String value, String message) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotZero(Long value, String message) {
        // Both null and 0 fail, while negative values pass.
        if (value == null || value == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /** A fresh id for one request or one transfer. */
    public static String newRequestId() {
        // A random UUID with its dashes removed, giving 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateRequestId() {
        return newRequestId();
    }

    public static String join(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // The separator is added only after something has been written, so an empty list gives
            // "" and join(",", ["", "b"]) gives "b", not ",b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** A copy the transfer owns; null stays null. */
    public static Map<String, String> copyMap(Map<String, String> map) {
        // Shallow copy, so later changes to the caller's map don't reach the copy, but the string
        // entries themselves are shared.
        return map == null ? null : new HashMap<String, String>(map);
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        // Captures the full trace, including causes, exactly as printStackTrace writes it.
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String exceptionToString(Exception e) {
        // Gives only the class name and message, without the stack.
        return e.toString();
    }
}
