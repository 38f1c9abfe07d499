package it.gmaps.mirabiliarvenice.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;

/**
 * Draws points around a position, each through its own renderer, at screen coordinates that the
 * subclass computes from the point, the position and the orientation.
 * <p>
 * Each draw sets every point's distance from the position (metres); points farther than the max
 * distance are marked not drawn, the others are placed, drawn and marked drawn. The drawn point
 * nearest the view centre is the focused one. A touch down within TOUCH_RADIUS of a drawn point
 * selects it.
 */
public abstract class AppuntaView extends View {

    /** Distance in pixels from a drawn point's x, y within which a touch presses it. */
    protected static final float TOUCH_RADIUS = 40f;

    /** Used while no orientation has been set: azimuth, pitch and roll all 0. */
    private static final Orientation NO_ORIENTATION = new Orientation(0f, 0f, 0f);

    private List<Point> points;
    private Location position;
    private Orientation orientation;
    /**
     * At the default, every point is drawn until a max distance is set.
     */
    private int maxDistance = Integer.MAX_VALUE;
    private Point focusedPoint;
    private OnPointPressedListener onPointPressedListener;
    private OnPointFocusedListener onPointFocusedListener;

    /**
     * Told when a touch selects a point.
     */
    public interface OnPointPressedListener {
        void onPointPressed(Point p);
    }

    /**
     * Told when another drawn point becomes the one nearest the view centre.
     */
    public interface OnPointFocusedListener {
        void onPointFocused(Point p);
    }

    public AppuntaView(Context context) {
        super(context);
    }

    public AppuntaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppuntaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPoints(List<Point> points) {
        this.points = points;
        invalidate();
    }

    /** The user's position, from which distances and bearings are measured. */
    public void setPosition(Location position) {
        this.position = position;
        invalidate();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /** Points farther than this many metres are not drawn. */
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
        invalidate();
    }

    protected int getMaxDistance() {
        return maxDistance;
    }

    public void setOnPointPressedListener(OnPointPressedListener listener) {
        this.onPointPressedListener = listener;
    }

    public void setOnPointFocusedListener(OnPointFocusedListener listener) {
        this.onPointFocusedListener = listener;
    }

    /**
     * Sets the point's x and y, in view pixels, from its location as seen from the position with
     * the given orientation (never null).
     */
    protected abstract void calculatePointCoordinates(Point point, Location position, Orientation orientation);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a position or points, nothing is drawn, and the focused point and its listener
        // stay as they were.
        if (position == null || points == null || points.isEmpty()) {
            return;
        }
        // With no orientation yet, points are placed as if azimuth, pitch and roll were all 0.
        Orientation current = orientation != null ? orientation : NO_ORIENTATION;
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        Point nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (Point point : points) {
            double distance = position.distanceTo(point.getLocation());
            // For example, with a max of 100 a point at 100.7 m truncates to 100 and is drawn,
            // while one at 101.2 m is not.
            point.setDistance(distance);
            // Compared in whole metres, like the max distance, so a point at exactly that
            // distance is still drawn.
            if ((int) distance > maxDistance) {
                point.setDrawn(false);
                continue;
            }
            // The coordinates must be set before the renderer reads them.
            calculatePointCoordinates(point, position, current);
            point.getRenderer().drawPoint(point, canvas, current);
            point.setDrawn(true);

            // Focus is chosen by pixel distance from the centre, not by metres. With the strict <
            // below, a tie keeps the earlier point in the list.
            double fromCentre = Math.hypot(point.getX() - centreX, point.getY() - centreY);
            if (fromCentre < nearestDistance) {
                nearestDistance = fromCentre;
                nearest = point;
            }
        }

        // The listener hears only a change to another point. When no point is drawn the focus
        // flags are cleared but the listener is not told.
        if (nearest != focusedPoint) {
            focusedPoint = nearest;
            for (Point point : points) {
                point.setFocused(point == nearest);
            }
            if (nearest != null && onPointFocusedListener != null) {
                onPointFocusedListener.onPointFocused(nearest);
            }
        }
    }

    /**
     * On touch down, selects the drawn point nearest the touch if within TOUCH_RADIUS, deselects the
     * others and tells the listener. A touch away from every point changes nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch down selects a point. Moves and ups go to the default handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN || points == null) {
            return super.onTouchEvent(event);
        }
        Point pressed = null;
        // Starting at TOUCH_RADIUS with <= means a point exactly 40 px away still counts. A later
        // point at an equal distance replaces an earlier one.
        double pressedDistance = TOUCH_RADIUS;
        for (Point point : points) {
            // The test uses x and y from the last draw, so points beyond the max distance cannot
            // be pressed.
            if (point.isDrawn()) {
                double distance = Math.hypot(point.getX() - event.getX(), point.getY() - event.getY());
                if (distance <= pressedDistance) {
                    pressedDistance = distance;
                    pressed = point;
                }
            }
        }
        if (pressed == null) {
            return super.onTouchEvent(event);
        }
        for (Point point : points) {
            // Selection is exclusive: the pressed point is selected and every other point is
            // cleared.
            point.setSelected(point == pressed);
        }
        invalidate();
        if (onPointPressedListener != null) {
            onPointPressedListener.onPointPressed(pressed);
        }
        // Returning true consumes the down only when a point was hit.
        return true;
    }
}
