/*
 * Null-tolerant string helpers: emptiness checks, lenient number parsing that returns 0 instead of
 * throwing, and substitution of a fallback for null or empty text.
 */
package com.yn.framework.system;

import java.util.Collection;

public class StringUtil {

    public static boolean isEmpty(String value) {
        // Whitespace does not count as empty, so " " is not empty.
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 0 for empty or non-numeric text; "12.7" gives 12.
     */
    public static int parseInt(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Decimal or exponent text goes through parseDouble and is truncated toward zero, so
            // "-3.9" gives -3. Values beyond the int range are clamped, so "3000000000" gives
            // 2147483647.
            return (int) parseDouble(value);
        }
    }

    /**
     * 0 for empty or non-numeric text.
     */
    public static double parseDouble(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            double d = Double.parseDouble(value.trim());
            // "NaN", "Infinity" and "1e400" parse to non-finite doubles and become 0.
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDefaultString(String value, String def) {
        return isEmpty(value) ? def : value;
    }

    public static String getString(String value) {
        return value == null ? "" : value;
    }
}
