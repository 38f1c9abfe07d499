package it.gmaps.mirabiliarvenice.util;

/**
 * Hides and shows the system UI of a full-screen activity. SplashscreenActivity only declares a
 * field of this type.
 */
public class SystemUiHider {
}
