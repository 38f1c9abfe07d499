/*
 * Tracks visited point ids as one comma-separated string stored under Global.VISITED_POIS in
 * shared preferences. addVisited appends an id only when isVisited does not find it, so ids added
 * through it are not repeated.
 */
package it.gmaps.mirabiliarvenice.util;

import android.content.Context;

import java.util.StringTokenizer;

/**
 * Class that contain methods for managing 'tappe' and so sequentially the points
 * visited by user
 */
public class TappeVisitate {

    @SuppressWarnings("unused")
    public static int getTappeVisitateCount(Context c) {
        int size = 0;
        StringTokenizer strTok;
        // StringTokenizer skips empty tokens, so "" counts 0 and "a,,b" counts 2. A
        // ClassCastException while loading resets the stored list to empty, and 0 is returned.
        try {
            String visitedPois = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.VISITED_POIS);
            strTok = new StringTokenizer(visitedPois, ",", false);
            size = strTok.countTokens();
        } catch (ClassCastException cce) {
            GenericSharedPreferences.save(c, c.getPackageName(), Global.VISITED_POIS, "");
            cce.printStackTrace();
        }

        return size;
    }

    public static boolean isVisited(Context c, String id) {
        boolean ris = false;
        String visitedPois = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.VISITED_POIS);
        StringTokenizer strTok = new StringTokenizer(visitedPois, ",", false);
        String pair;
        while (strTok.hasMoreTokens()) {
            pair = strTok.nextToken();
            // Matches whole tokens, ignoring case, so "p12" matches "P12" but not "p123".
            if (pair.equalsIgnoreCase(id)) {
                ris = true;
                break;
            }

        }
        return ris;
    }

    public static void addVisited(Context c, String id) {
        if (!isVisited(c, id)) {
            String oldTappe = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.VISITED_POIS);
            // The first id gets no leading comma: "" becomes "7", then "7,9".
            if (oldTappe.isEmpty())
                oldTappe += id;
            else
                oldTappe += "," + id;
            GenericSharedPreferences.save(c, c.getPackageName(), Global.VISITED_POIS, oldTappe);
        }
    }


}
