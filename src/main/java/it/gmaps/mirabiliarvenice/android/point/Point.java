/*
 * Contract for a point drawn on a canvas. It carries a name, an int id, a float position, a double
 * distance, drawn, selected and focused flags, an Android Location, and the PointRenderer that
 * draws it.
 */
package it.gmaps.mirabiliarvenice.android.point;

import android.location.Location;

import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;

public interface Point {
	
	public String getName();

	public int getId();

	public boolean isDrawn();

	public void setDrawn(boolean drawn);

	/**
	 * Both renderers use getX and getY directly as canvas pixel coordinates.
	 */
	public float getX();

	public float getY();

	public boolean isSelected();

	public boolean isFocused();

	public PointRenderer getRenderer();

	public void setRenderer(PointRenderer pointRenderer);

	public double getDistance();

	public void setSelected(boolean b);

	public void setFocused(boolean b);

	public void setDistance(double distance);

	public void setName(String name);

	public void setX(float f);

	public void setY(float f);

	public void setId(int i);

	public void setLocation(Location location);
	
	public Location getLocation();

}
