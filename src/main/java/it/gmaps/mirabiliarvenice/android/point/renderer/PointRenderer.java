/*
 * Strategy for drawing one Point onto an Android Canvas, given the current Orientation.
 */
package it.gmaps.mirabiliarvenice.android.point.renderer;

import android.graphics.Canvas;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;

public interface PointRenderer {
	
	public void drawPoint(Point point, Canvas canvas, Orientation orientation);
}
