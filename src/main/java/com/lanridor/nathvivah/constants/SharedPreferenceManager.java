/*
 * Wraps the app's private preferences file. connectDB opens it and closeDB drops the handle, so
 * every getter and setter must run between the two or it dereferences null. Setters save
 * asynchronously through apply.
 */
package com.lanridor.nathvivah.constants;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored session and settings, kept in one SharedPreferences file. */
public class SharedPreferenceManager {

    private static final String PREFS_NAME = "nathvivah";
    private final Context context;
    private SharedPreferences prefs;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    public void connectDB() {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void closeDB() {
        prefs = null;
    }

    /**
     * Absent keys read as an empty string, and getBoolean likewise returns false.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
