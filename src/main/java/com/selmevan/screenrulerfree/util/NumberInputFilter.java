/*
 * Keeps only digits, minus signs and the period, comma and Arabic decimal separators from each
 * insertion. It returns null, which accepts the insertion unchanged, when nothing was dropped, and
 * otherwise returns the kept characters.
 */
package com.selmevan.screenrulerfree.util;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(final CharSequence source, int start, final int end, final Spanned dest, int destStart, final int destEnd) {
        final StringBuilder builder = new StringBuilder();
        boolean dropped = false;
        char ch;
        for (; start < end; start++) {
            ch = source.charAt(start);
            if (ch == '-' || ch == '.' || ch == ',' || ch == '\u066b') builder.append(ch);
            else if ('0' <= ch && ch <= '9') builder.append(ch);
            else {
                dropped = true;
            }
        }
        return dropped ? builder : null;
    }
}
