package com.milavik.medifast.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Nutrition values and quantities arrive from the server as text; these parse and shorten them
 * for display.
 */
public class DecimalUtil {
    /**
     * Parses a decimal text; null, empty or non-numeric text gives 0.
     */
    public static float parseToDoubleDefautZero(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            // Empty or blank text raises NumberFormatException and so gives 0. "NaN" and
            // "Infinity" parse to those values.
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * At most two decimals and no trailing zeros: 2.0 gives "2", 1.5 gives "1.5", 3.456 gives
     * "3.46".
     */
    public static String formatDecimal(double value) {
        // US symbols keep a point as the separator on comma locales. Rounding is half-even, so
        // 0.125 gives "0.12".
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /**
     * Same as formatDecimal for a value held as text; null or empty text is returned unchanged.
     */
    public static String formatStringDecimal(String s) {
        if (s == null || s.trim().length() == 0) {
            return s;
        }
        // Non-numeric text shows as "0". The value passes through float, so long digit strings
        // lose precision.
        return formatDecimal(parseToDoubleDefautZero(s));
    }
}
