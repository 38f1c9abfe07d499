/*
 * Tests of the stored game points history and the visited stop ids, both kept as comma-separated
 * strings in the app's preferences under Global's keys. PointsHistory keeps only positive scores,
 * returns the last three newest first and reports the best score; TappeVisitate keeps each id once
 * regardless of case and matches whole ids only.
 */
package it.gmaps.mirabiliarvenice.parts;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import it.gmaps.mirabiliarvenice.util.Global;
import it.gmaps.mirabiliarvenice.util.PointsHistory;
import it.gmaps.mirabiliarvenice.util.TappeVisitate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsAndVisitsTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), 0);

    @Test
    public void lastThreeGamesNewestFirstAndTopPoints() {
        // With no history yet, the best score falls back to the 30 current points.
        prefs.edit().putInt(Global.ACTUAL_POINTS, 30).commit();
        assertEquals(0, PointsHistory.getLastGamesCounts(c).length);
        assertEquals(30, PointsHistory.getTopPoints(c));
        for (int p : new int[]{10, 0, 45, -5, 25, 7, 40}) {
            PointsHistory.addGamePoint(c, p);
        }
        // Zero and negative scores are dropped, and the rest keep their order: 10, 0, 45, -5, 25,
        // 7, 40 becomes 10,45,25,7,40.
        assertEquals("10,45,25,7,40", prefs.getString(Global.POINTS_HISTORY, null));
        assertArrayEquals(new int[]{40, 7, 25}, PointsHistory.getLastGamesCounts(c));
        // 45 from the history beats the 30 current points.
        assertEquals(45, PointsHistory.getTopPoints(c));
    }

    @Test
    public void visitedIdsMatchWholeIgnoringCase() {
        assertEquals(0, TappeVisitate.getTappeVisitateCount(c));
        TappeVisitate.addVisited(c, "12");
        TappeVisitate.addVisited(c, "Ab");
        TappeVisitate.addVisited(c, "aB");
        // "aB" repeats "Ab" ignoring case, so it is not added and the first spelling stays.
        assertEquals("12,Ab", prefs.getString(Global.VISITED_POIS, null));
        assertEquals(2, TappeVisitate.getTappeVisitateCount(c));
        assertTrue(TappeVisitate.isVisited(c, "AB"));
        // "1" is only a prefix of "12", so it does not match.
        assertFalse(TappeVisitate.isVisited(c, "1"));
    }
}
