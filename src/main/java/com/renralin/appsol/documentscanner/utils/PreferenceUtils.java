/*
 * Wraps the app's default SharedPreferences to read and write boolean flags. getInstance builds a
 * new wrapper on each call, and every wrapper uses the same default preferences file. Writes go
 * through apply(), so they are saved in the background.
 */
package com.renralin.appsol.documentscanner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the app's default SharedPreferences.
 */
public class PreferenceUtils {

    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    public boolean getBoolanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
