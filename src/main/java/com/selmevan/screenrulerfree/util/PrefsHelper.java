/*
 * Reads and writes string and boolean values in a single private SharedPreferences file. Calls
 * with a null context or a null or empty key are ignored.
 */
package com.selmevan.screenrulerfree.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    private static final String FILENAME = "110129";

    public static final void setString(final Context context, final String key, final String value) {
        if (context != null && key != null && key.length() != 0) {
            final SharedPreferences.Editor editor =
                    context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // commit writes synchronously before returning, so a read right after sees the new
            // value.
            editor.commit();
        }
    }

    public static final void setBoolean(final Context context, final String key, final boolean value) {
        if (context != null && key != null && key.length() != 0) {
            final SharedPreferences.Editor editor =
                    context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static final boolean getBoolean(final Context context, final String key) {
        if (context != null && key != null && key.length() != 0) {
            // Missing keys and rejected arguments both read as false.
            return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean(key, false);
        } else return false;
    }

    public static final String getString(final Context context, final String key) {
        if (context != null && key != null && key.length() != 0) {
            // Missing keys and rejected arguments both read as null.
            return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getString(key, null);
        } else return null;
    }
}
