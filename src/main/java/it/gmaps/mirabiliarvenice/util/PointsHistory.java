package it.gmaps.mirabiliarvenice.util;

import android.content.Context;

/**
 * Class that contain methods for managing the user points
 */
public class PointsHistory {

    /**
     * Method for return the last 3 game counts of the user
     */
    public static int[] getLastGamesCounts(Context c) {
        //first of all get the list of games played
        String flatList = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.POINTS_HISTORY);

        // Split runs before the empty check; an empty string would give one empty token, which is
        // why the empty case is handled apart.
        String[] gamePoints = flatList.split("\\,");

        int[] gamesPointsInt;

        if (flatList.isEmpty())
            gamesPointsInt = new int[0];
        else {
            gamesPointsInt = new int[gamePoints.length];

            // A non-numeric token throws NumberFormatException.
            for (int i = gamePoints.length - 1; i >= 0; i--) {
                gamesPointsInt[i] = Integer.parseInt(gamePoints[i]);
            }

            //we take the last 3 games
            if (gamesPointsInt.length > 3) {
                // Newest first: for "1,2,3,4,5" the result is {5,4,3}. Lists of three or fewer
                // keep stored (oldest-first) order.
                gamesPointsInt = new int[]{
                        gamesPointsInt[gamesPointsInt.length - 1],
                        gamesPointsInt[gamesPointsInt.length - 2],
                        gamesPointsInt[gamesPointsInt.length - 3]};
            }
        }
        return gamesPointsInt;
    }

    /**
     * A method for getting best user score
     */
    public static int getTopPoints(Context c) {
        String flatList = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.POINTS_HISTORY);
        String[] gamePoints = flatList.split("\\,");

        // With no history, the current points stand in as the best score.
        int max = GenericSharedPreferences.loadInt(c, c.getPackageName(), Global.ACTUAL_POINTS);
        if (flatList.length() != 0) {
            // Reset to 0, so negative stored values never win; e.g. "10,25,7" gives 25.
            max = 0;
            if (gamePoints.length>0) {
                for (int i = 0; i < gamePoints.length; i++) {
                    if (Integer.parseInt(gamePoints[i]) > max)
                        max = Integer.parseInt(gamePoints[i]);
                }
            }

        }
        return max;
    }

    /**
     * Get user actual points
     */
    public static int getActualPoints(Context c) {
        return GenericSharedPreferences.loadInt(c, c.getPackageName(), Global.ACTUAL_POINTS);
    }

    /**
     * A method to add the point of a single game in a key-value
     * it only add the point in case of points > 0
     */
    public static void addGamePoint(Context c, int points) {
        // Zero or negative scores are never recorded, so history holds only positive values.
        if (points > 0) {
            String oldGames = GenericSharedPreferences.loadString(c, c.getPackageName(), Global.POINTS_HISTORY);
            if (oldGames.isEmpty())
                oldGames += points;
            else
                oldGames += "," + points;

            GenericSharedPreferences.save(c, c.getPackageName(), Global.POINTS_HISTORY, oldGames);

        }
    }

}
