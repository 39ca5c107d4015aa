/*
 * Stand-in for the Tray preferences library, which this build can't have: one module's values,
 * kept in the SharedPreferences file of the module's name.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class TrayPreferences {
    private final SharedPreferences preferences;

    /**
     * The version is ignored and values sit in plain SharedPreferences, where Tray keeps them in
     * its content provider's database and calls onUpgrade when the version rises.
     */
    public TrayPreferences(Context context, String module, int version) {
        preferences = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
