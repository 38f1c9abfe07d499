/*
 * Draws a point as a small soft white dot made of five filled, concentric circles, radius 5 down
 * to 1, around the point's canvas position.
 */
package it.gmaps.mirabiliarvenice.android.point.renderer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;

public class SimplePointRenderer implements PointRenderer {

	private static Bitmap b=null;

	@Override
	public void drawPoint(Point point, Canvas canvas, Orientation orientation) {
		
		 if(b==null){
			 // Paint fills by default, so each smaller circle is painted over the larger ones and
			 // their alpha stacks up. Only the outer ring keeps alpha 0x44, while the centre ends
			 // fully opaque.
			 Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);  
			 p.setColor(0x44FFFFFF);
			 canvas.drawCircle(point.getX(), point.getY(), 5, p);
			 p.setColor(0x33FFFFFF);
			 canvas.drawCircle(point.getX(), point.getY(), 4, p);
			 p.setColor(0x66FFFFFF);
			 canvas.drawCircle(point.getX(), point.getY(), 3, p);
			 p.setColor(0x99FFFFFF);
			 canvas.drawCircle(point.getX(), point.getY(), 2, p);
			 p.setColor(0xFFFFFFFF);
			 canvas.drawCircle(point.getX(), point.getY(), 1, p);
	    	}
	}
}
