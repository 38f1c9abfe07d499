/*
 * Mutable pair of double values exposed as public fields x and y.
 */
package it.gmaps.mirabiliarvenice.android.math3d;

public class Vector2 {

	public double x;

	public double y;
}
