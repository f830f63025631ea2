package com.selsavan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app's session and settings, in its own preferences file. Every value is
 * kept as text, so an unset key reads back as null.
 */
public class SharedHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("SharedHelper", Context.MODE_PRIVATE);
    }

    public static String getKey(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    // A null value removes the key.
    public static void putKey(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putKey(Context context, String key, boolean value) {
        putKey(context, key, String.valueOf(value));
    }

    public static void clearSharedPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }
}
