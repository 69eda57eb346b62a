/*
 * Converts between numbers and text. formatFloat, toHexString and toDecimalString each write
 * digits right to left into a 32-char buffer, then cut a String starting where writing stopped.
 * The parse helpers either throw or fall back to a default, and joinLines concatenates the lines
 * that are not empty.
 */
package com.selmevan.screenrulerfree.util;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class NumberFormatter {

    /**
     * Uses the default locale's symbols and throws ParseException when the text cannot be parsed.
     */
    public static final float parseFloat(final String string) throws ParseException {
        final DecimalFormat format = new DecimalFormat("###.00");
        final Number number = format.parse(string);
        return number.floatValue();
    }

    public static final int parseIntOrDefault(final String string, final int defaultValue) {
        try {
            return Integer.parseInt(string);
        } catch (final Throwable t) {
            return defaultValue;
        }
    }

    public static final CharSequence joinLines(final CharSequence... lines) {
        if (lines == null) return "";
        final StringBuilder builder = new StringBuilder();
        final int length = lines.length;
        for (int i = 0, lastIndex = length - 1; i < length; i++) {
            if (lines[i] != null && lines[i].length() != 0) {
                builder.append(lines[i]);
                // No newline is added after the entry at the last index, so ("a", null, "b") gives
                // "a\nb".
                builder.append(i < lastIndex ? "\n" : "");
            }
        }
        return builder;
    }

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Truncates to hundredths instead of rounding. For -3.14159 the value becomes 314, written as
     * '4', '1', the separator and '3', giving "-3.14" when negSign is set. For 0.05 the result is
     * "0.05".
     */
    public static final String formatFloat(final float value, final char decimalSeparator, final boolean negSign) {
        final char[] buffer = new char[32];
        final float valueAbs = value >= 0 ? value : -value;
        long number = (int) (100 * valueAbs);
        int i = buffer.length - 1, d = 2;
        do {
            buffer[i--] = HEX_DIGITS[(int) (number % 10)];
            number /= 10;
        } while (--d > 0);
        buffer[i--] = decimalSeparator;
        do {
            buffer[i--] = HEX_DIGITS[(int) (number % 10)];
            number /= 10;
        } while (number > 0);
        if (negSign && value < 0) buffer[i--] = '-';
        return new String(buffer, ++i, buffer.length - i);
    }

    /**
     * Treats value as unsigned and zero-pads it to digit places, clamped to 1..8. For example, 255
     * with 4 and a prefix gives "0x00FF", and -1 gives "FFFFFFFF".
     */
    public static final String toHexString(final int value, final int digit, final boolean isPrefix) {
        final char[] buffer = new char[32];
        final long number = value & 0xffffffffL;
        long quot = number;
        int i = buffer.length - 1, d = digit;
        if (d < 1) d = 1;
        else if (d > 8) d = 8;
        do {
            buffer[i--] = HEX_DIGITS[(int) (quot % 16)];
            d--;
        } while ((quot /= 16) > 0 || d > 0);
        if (isPrefix) {
            buffer[i--] = 'x';
            buffer[i--] = '0';
        }
        return new String(buffer, ++i, buffer.length - i);
    }

    /**
     * For -42 the result is "-42" when negSign is set and "42" when it is not.
     */
    public static final String toDecimalString(final int number, final boolean negSign) {
        final char[] buffer = new char[32];
        int quot = number >= 0 ? number : -number;
        int i = buffer.length - 1;
        do {
            buffer[i--] = HEX_DIGITS[quot % 10];
            quot /= 10;
        } while (quot > 0);
        if (negSign && number < 0) buffer[i--] = '-';
        return new String(buffer, ++i, buffer.length - i);
    }
}
