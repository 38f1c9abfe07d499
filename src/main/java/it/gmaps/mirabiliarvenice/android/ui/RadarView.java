package it.gmaps.mirabiliarvenice.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;

/**
 * Round radar with the user at the centre and straight ahead (the azimuth) up. The radius is half
 * the smaller side of the view; a point lies at distance / max distance * radius from the centre,
 * at angle a = bearing less azimuth in degrees, clockwise from up:
 * x = cx + r * sin(a), y = cy - r * cos(a). The outline circle is drawn on every draw, points or not.
 */
public class RadarView extends AppuntaView {

    private static final float OUTLINE_WIDTH = 2f;

    private Paint outlinePaint;

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(OUTLINE_WIDTH);
        outlinePaint.setColor(Color.WHITE);
    }

    private float getRadius() {
        // Before layout, width and height are 0, so the radius is 0 and every point sits at the
        // centre.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline sits just inside the radius so that its stroke is not cut by the view edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - OUTLINE_WIDTH / 2, outlinePaint);
        // The outline is drawn first, so points paint over it.
        super.onDraw(canvas);
    }

    /**
     * A max distance of 0 only lets through points at distance 0, which are put at the centre.
     */
    @Override
    protected void calculatePointCoordinates(Point point, Location position, Orientation orientation) {
        int maxDistance = getMaxDistance();
        // For example, a max of 200, a distance of 50 and a radius of 300 give r = 75. Because the
        // max distance is tested in whole metres, a point at 100.9 with a max of 100 sits just
        // past the outline, at 1.009 radii.
        double scale = maxDistance > 0 ? point.getDistance() / maxDistance : 0;
        double r = scale * getRadius();
        // The angle needs no normalising, because sin and cos repeat every 360 degrees.
        double angle = Math.toRadians(position.bearingTo(point.getLocation()) - Math.toDegrees(orientation.getAzimuth()));
        point.setX((float) (getWidth() / 2f + r * Math.sin(angle)));
        // The minus is there because screen y grows downwards, so a = 0 lands straight above the
        // centre.
        point.setY((float) (getHeight() / 2f - r * Math.cos(angle)));
    }
}
