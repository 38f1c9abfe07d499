/*
 * Mutable holder for one double value in the public field v.
 */
package it.gmaps.mirabiliarvenice.android.math3d;

public class Vector1 {

	public double v;
}
