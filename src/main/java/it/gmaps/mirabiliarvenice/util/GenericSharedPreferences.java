/*
 * Static helpers that read or write one typed value in a named SharedPreferences file, each call
 * looking the file up again by name in private mode. Reads fall back to the defaults in the class
 * comment. Writes go through commit, so they reach storage before the method returns.
 */
package it.gmaps.mirabiliarvenice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the values kept in a named SharedPreferences file. A key never stored reads as
 * "", 0, 0, 0f or false.
 */
public class GenericSharedPreferences {

    /**
     * Every helper goes through here, so all of them use the same file for a given name; the
     * platform hands back one shared instance per name within a process.
     */
    private static SharedPreferences prefs(Context c, String prefsName) {
        return c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String loadString(Context c, String prefsName, String key) {
        // A stored "" and an absent key read the same, and JSONSharedPreferences relies on that to
        // report no array.
        return prefs(c, prefsName).getString(key, "");
    }

    public static int loadInt(Context c, String prefsName, String key) {
        return prefs(c, prefsName).getInt(key, 0);
    }

    public static long loadLong(Context c, String prefsName, String key) {
        return prefs(c, prefsName).getLong(key, 0);
    }

    public static float loadFloat(Context c, String prefsName, String key) {
        return prefs(c, prefsName).getFloat(key, 0f);
    }

    public static boolean loadBoolean(Context c, String prefsName, String key) {
        return prefs(c, prefsName).getBoolean(key, false);
    }

    /**
     * Commit blocks the calling thread until the write is done. Java picks the overload by static
     * type: save(c, n, k, 5) stores an int, save(c, n, k, 5L) a long. Reading a key back with the
     * other type's loader throws ClassCastException.
     */
    public static void save(Context c, String prefsName, String key, String value) {
        prefs(c, prefsName).edit().putString(key, value).commit();
    }

    public static void save(Context c, String prefsName, String key, int value) {
        prefs(c, prefsName).edit().putInt(key, value).commit();
    }

    public static void save(Context c, String prefsName, String key, long value) {
        prefs(c, prefsName).edit().putLong(key, value).commit();
    }

    public static void save(Context c, String prefsName, String key, float value) {
        prefs(c, prefsName).edit().putFloat(key, value).commit();
    }

    public static void save(Context c, String prefsName, String key, boolean value) {
        prefs(c, prefsName).edit().putBoolean(key, value).commit();
    }
}
