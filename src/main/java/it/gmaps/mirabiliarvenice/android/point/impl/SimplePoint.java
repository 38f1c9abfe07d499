/*
 * Holds one point of interest as plain mutable fields behind the Point interface: id, location,
 * renderer and name come from the constructor, while distance, screen x and y and the drawn,
 * selected and focused flags start at zero or false and are written by the views on each draw or
 * touch.
 */
package it.gmaps.mirabiliarvenice.android.point.impl;

import android.location.Location;

import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;

/**
 * A Point held in plain fields; the views set its distance, screen coordinates and flags.
 */
public class SimplePoint implements Point {

	private int id;
	private Location location;
	private PointRenderer renderer;
	private String name;
	/**
	 * Metres from the user's position, rewritten on every AppuntaView draw; 0 until the first
	 * draw.
	 */
	private double distance;
	/**
	 * View pixels set by calculatePointCoordinates; stale while the point is not drawn.
	 */
	private float x;
	private float y;
	/**
	 * True only when the last draw found the point within the max distance; touches skip points
	 * where it is false.
	 */
	private boolean drawn;
	private boolean selected;
	private boolean focused;

	public SimplePoint(int id, Location location, PointRenderer renderer, String name) {
		this.id = id;
		this.location = location;
		this.renderer = renderer;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int i) {
		this.id = i;
	}

	@Override
	public boolean isDrawn() {
		return drawn;
	}

	@Override
	public void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public void setX(float f) {
		this.x = f;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setY(float f) {
		this.y = f;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean b) {
		this.selected = b;
	}

	@Override
	public boolean isFocused() {
		return focused;
	}

	@Override
	public void setFocused(boolean b) {
		this.focused = b;
	}

	@Override
	public PointRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void setRenderer(PointRenderer pointRenderer) {
		this.renderer = pointRenderer;
	}

	@Override
	public double getDistance() {
		return distance;
	}

	@Override
	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public void setLocation(Location location) {
		this.location = location;
	}
}
