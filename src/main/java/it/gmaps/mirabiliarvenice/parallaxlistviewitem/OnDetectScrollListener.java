/*
 * Callback for a change of scroll direction, with one method for each direction.
 */
package it.gmaps.mirabiliarvenice.parallaxlistviewitem;

public interface OnDetectScrollListener {

	void onUpScrolling();
	void onDownScrolling();

}
