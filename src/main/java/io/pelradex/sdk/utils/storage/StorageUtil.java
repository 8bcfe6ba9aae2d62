/*
 * Wraps one private SharedPreferences file with typed getters and setters, so every StorageUtil
 * the app makes reads and writes the same store. Getters return the caller's default when a key is
 * missing. Setters and remove go through apply, which changes the in-memory values at once and
 * writes to disk in the background, so a failed write is never reported to the caller.
 */
package io.pelradex.sdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value storage, kept in its own SharedPreferences file.
 */
public class StorageUtil {

    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences("pelradexsdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // A value written here can be read back at once, even before apply has finished writing it
        // to disk.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        // If the key was stored with another type, SharedPreferences throws ClassCastException
        // here instead of returning the default; the other getters behave the same way.
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
