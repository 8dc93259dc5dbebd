package com.sylanex.hanson.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and login state, kept in the SharedPreferences file "HVI". Other classes
 * read and write the same keys in "HVI" directly.
 */
public class SharedValue {

    private final SharedPreferences preferences;

    public SharedValue(Context context) {
        preferences = context.getSharedPreferences("HVI", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
