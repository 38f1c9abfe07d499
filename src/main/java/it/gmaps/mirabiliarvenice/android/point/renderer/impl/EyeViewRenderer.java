package it.gmaps.mirabiliarvenice.android.point.renderer.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;

/**
 * Renders a point as a marker bitmap centred on its screen coordinates: one bitmap for a selected
 * or focused point, another for the rest. Both are decoded once, in the constructor.
 */
public class EyeViewRenderer implements PointRenderer {

	private final Bitmap selectedBitmap;
	private final Bitmap unselectedBitmap;

	public EyeViewRenderer(Resources resources, int selectedDrawable, int unselectedDrawable) {
		// Both ids must decode to bitmaps. decodeResource returns null otherwise, and drawPoint
		// reads the width and height.
		selectedBitmap = BitmapFactory.decodeResource(resources, selectedDrawable);
		unselectedBitmap = BitmapFactory.decodeResource(resources, unselectedDrawable);
	}

	@Override
	public void drawPoint(Point point, Canvas canvas, Orientation orientation) {
		Bitmap bitmap = point.isSelected() || point.isFocused() ? selectedBitmap : unselectedBitmap;
		// Centred on the point: a 48x48 bitmap at (100, 200) is drawn from (76, 176). The
		// orientation is not used.
		canvas.drawBitmap(bitmap, point.getX() - bitmap.getWidth() / 2f, point.getY() - bitmap.getHeight() / 2f, null);
	}
}
