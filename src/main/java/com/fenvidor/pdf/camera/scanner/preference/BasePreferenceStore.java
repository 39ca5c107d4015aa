/*
 * Base for typed preference access backed by a TrayPreferenceStore. The subclass supplies the
 * store name, and initStore creates the store under that name. Subclasses must call initStore
 * before any get or put, or getStore returns null. Each put returns without writing while released
 * is set, and each get returns its default instead.
 */
package com.fenvidor.pdf.camera.scanner.preference;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.util.Logger;

/**
 * Base class for share preferences operation
 */

public abstract class BasePreferenceStore {
    /**
     * Resolved at runtime to the concrete subclass's simple name, for example
     * "AppPreferenceStore".
     */
    protected final String tag = getClass().getSimpleName();
    private Context context;
    private TrayPreferenceStore trayStore;
    private boolean released = false;

    BasePreferenceStore(Context c) {
        this.context = c;
    }

    /**
     * Logs a warning on every check made while released.
     */
    protected boolean isReleased() {
        if (released) {
            Logger.warn(tag, "I am dead.");
        }
        return released;
    }

    /**
     * init the store
     */
    void initStore() {
        // Not done in the constructor, because getStoreName is abstract and may read subclass
        // fields that are only set after super returns.
        this.trayStore = new TrayPreferenceStore(this.context, this.getStoreName());
    }

    /**
     * get concrete share preference name
     */
    abstract String getStoreName();

    /**
     * get current share preference
     */
    protected TrayPreferenceStore getStore() {
        return trayStore;
    }

    /**
     * save boolean value
     */
    public void putBoolean(String key, boolean value) {
        if (isReleased()) {
            return;
        }
        // The put overload of the Tray store is chosen by the static type of value: boolean here,
        // and int, long or String in the methods below.
        this.getStore().put(key, value);
    }

    /**
     * get boolean value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (isReleased()) {
            return defaultValue;
        }
        // defaultValue comes back both when the store is released and when the key has no stored
        // value.
        return this.getStore().getBoolean(key, defaultValue);
    }

    /**
     * save int value
     */
    public void putInt(String key, int value) {
        if (isReleased()) {
            return;
        }
        this.getStore().put(key, value);
    }

    /**
     * get int value
     */
    public int getInt(String key, int defaultValue) {
        if (isReleased()) {
            return defaultValue;
        }
        return this.getStore().getInt(key, defaultValue);
    }

    /**
     * save long value
     */
    public void putLong(String key, long value) {
        if (isReleased()) {
            return;
        }
        this.getStore().put(key, value);
    }

    /**
     * get long value
     */
    public long getLong(String key, long defaultValue) {
        if (isReleased()) {
            return defaultValue;
        }
        return this.getStore().getLong(key, defaultValue);
    }

    /**
     * save string value
     */
    public void putString(String key, String value) {
        if (isReleased()) {
            return;
        }
        this.getStore().put(key, value);
    }

    /**
     * get string value
     */
    public String getString(String key, String defaultValue) {
        if (isReleased()) {
            return defaultValue;
        }
        return this.getStore().getString(key, defaultValue);
    }
}
