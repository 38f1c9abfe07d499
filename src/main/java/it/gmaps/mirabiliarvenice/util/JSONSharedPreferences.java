package it.gmaps.mirabiliarvenice.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps a JSONArray as its JSON text under a key of a named SharedPreferences file.
 */
public class JSONSharedPreferences {

    /**
     * Returns the array stored under key, or null when none is.
     */
    public static JSONArray loadJSONArray(Context c, String prefsName, String key) throws JSONException {
        String json = GenericSharedPreferences.loadString(c, prefsName, key);
        // A missing key reads as "" and gives null. A stored empty text gives null too.
        if (json.isEmpty()) {
            return null;
        }
        // Text that is not a JSON array throws JSONException.
        return new JSONArray(json);
    }

    public static void saveJSONArray(Context c, String prefsName, String key, JSONArray array) {
        GenericSharedPreferences.save(c, prefsName, key, array.toString());
    }
}
