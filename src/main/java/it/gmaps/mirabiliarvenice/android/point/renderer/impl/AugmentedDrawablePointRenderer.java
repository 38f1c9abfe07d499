/*
 * Draws a point as a white outlined ring whose radius shrinks as its distance grows, with the
 * point's name centred below it over a black shadow. The three Paint fields are built in the
 * b==null branch before they are used.
 */
package it.gmaps.mirabiliarvenice.android.point.renderer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;

public class AugmentedDrawablePointRenderer implements PointRenderer {

	private Bitmap b=null;
	private Paint pText;
	private Paint pBlackLine;
	private Paint pCircle;

	@Override
	public void drawPoint(Point point, Canvas canvas, Orientation orientation) {
		 if(b==null){
	    		
         	pText = new Paint(Paint.ANTI_ALIAS_FLAG); 
     		// STROKE draws the white glyphs as outlines, while the black copy keeps the default
     		// fill.
     		pText.setStyle(Paint.Style.STROKE);
     		pText.setTextAlign(Paint.Align.CENTER);
     		pText.setTextSize(20);
     		pText.setTypeface(Typeface.SANS_SERIF);
     		pText.setColor(Color.WHITE);
     		
     		pCircle = new Paint(Paint.ANTI_ALIAS_FLAG); 
    		pCircle.setStyle(Paint.Style.STROKE);
    		pCircle.setStrokeWidth(4.0f);
    		pCircle.setColor(Color.WHITE);
    		
    		
    		pBlackLine = new Paint(Paint.ANTI_ALIAS_FLAG); 
    		pBlackLine.setColor(Color.BLACK);
    		pBlackLine.setTextSize(20);
    		pBlackLine.setTypeface(Typeface.SANS_SERIF);
    		pBlackLine.setTextAlign(Paint.Align.CENTER);
    	}
    	

    	// The radius falls by 6 px per unit of distance: distance 5 gives (10-5)*6 = 30 and
    	// distance 0 gives 60. At 10 or more the radius is zero or negative, and Canvas draws no
    	// circle then.
    	float size = (float) ((10.0-point.getDistance())*6);
    	canvas.drawCircle(point.getX(), point.getY(), size,  pCircle);
        // Both paints centre the text on x. The black copy is drawn first, 2 px right and 2 px
        // lower, so the white text drawn next sits on top of it as a shadow.
        canvas.drawText(point.getName(),  point.getX()+2, point.getY()+size+16,pBlackLine);
        // The baseline sits size+14 below the centre: with y=100 and size 30 the ring's bottom
        // edge is at 130 and the text baseline at 144.
        canvas.drawText(point.getName(),  point.getX(), point.getY()+size+14,pText);

	}
}
