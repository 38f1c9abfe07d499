/*
 * Shared string keys for intent extras and for values stored through GenericSharedPreferences.
 */
package it.gmaps.mirabiliarvenice.util;

/**
 * Class that contain global parameters
 */

public class Global {

    public static final String VIDEO = "video";
    public static final String IMAGE_URL = "image_url";
    public static final String URL_VIDEO = "url_video";

    /**
     * Keys for the user profile values and the last known location.
     */
    public static final String USER_PROFILE_ID = "user_registration_id";
    public static final String USER_PROFILE_NAME = "user_name";
    public static final String USER_PROFILE_EMAIL = "user_email";
    public static final String USER_PROFILE_IMAGE = "user_image";
    public static final String USER_PROFILE_LEVEL = "user_level";

    public static final String USER_LOCATION_LAT = "user_latitude";
    public static final String USER_LOCATION_LON = "user_longitude";

    public static final String SELECTED_TAPPA = "selected_tappa";
    public static final String TEAM = "team";
    public static final String LEVEL_INTENT = "level_intent";

    /**
     * POINTS_HISTORY holds a comma-separated list of positive game scores, as written by
     * PointsHistory.addGamePoint. ACTUAL_POINTS holds an int.
     */
    public static final String ACTUAL_POINTS = "points";
    public static final String POINTS_HISTORY = "points_history";
    public static final String VISITED = "visited";
    public static final String LAST_TAPPE = "tappe";
    public static final String LAST_SESTIERI = "sestieri";

    public static final String NEXT_CLASS = "next_class";
    /**
     * TappeVisitate stores this as a comma-separated list of ids and does not add an id twice.
     */
    public static final String VISITED_POIS = "visited_pois";
    public static final String SESTIERE_SELECTED = "selected_sestiere";

    /**
     * Generic keys named for a result and a response.
     */
    public static final String RESULT = "result";
    public static final String RESPONSE = "response";
}
