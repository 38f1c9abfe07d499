package it.gmaps.mirabiliarvenice.android.ui;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.point.Point;

/**
 * Camera overlay: places each point where it would appear through a camera looking along the
 * orientation's azimuth and pitch (axis mode 1 of OrientationManager), with HALF_FIELD degrees
 * from the centre to each edge.
 * <p>
 * Offsets from the view centre (cx, cy):
 * dx = diff / HALF_FIELD * width / 2, where diff = bearing from the position to the point less the
 * azimuth in degrees, normalised to -180..180 (a point straight ahead is centred, one 30 degrees
 * to the right is on the right edge);
 * dy = -pitch in degrees / HALF_FIELD * height / 2 (pitch is negative while the camera points
 * above the horizon, so the horizon moves down).
 * The offsets are then turned by -(roll in degrees + phone rotation) to keep the horizon level: 0
 * when the phone is held level in the displayed orientation (roll -90 with rotation 90, roll 0
 * with rotation 0), giving x = cx + dx and y = cy + dy.
 */
public class EyeView extends AppuntaView {

    /** Degrees from the view centre to each edge, horizontally and vertically. */
    private static final float HALF_FIELD = 30f;

    private int phoneRotation;

    public EyeView(Context context) {
        super(context);
    }

    public EyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EyeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Display rotation in degrees (0, 90, 180 or 270), as OrientationManager.getPhoneRotation. */
    public void setPhoneRotation(int degrees) {
        this.phoneRotation = degrees;
        invalidate();
    }

    @Override
    protected void calculatePointCoordinates(Point point, Location position, Orientation orientation) {
        float halfWidth = getWidth() / 2f;
        float halfHeight = getHeight() / 2f;

        double diff = position.bearingTo(point.getLocation()) - Math.toDegrees(orientation.getAzimuth());
        // Java's % keeps the sign of the dividend, hence the + 540. For example, a bearing of -170
        // with an azimuth of 170 gives -340, which becomes 200 and then 20.
        diff = ((diff % 360) + 540) % 360 - 180;
        // For example, diff 15 with a width of 1080 gives dx = 15 / 30 * 540 = 270 px right of
        // centre.
        double dx = diff / HALF_FIELD * halfWidth;
        // For example, a pitch of -15 degrees with a height of 1920 gives dy = 15 / 30 * 960 = 480
        // px below centre.
        double dy = -Math.toDegrees(orientation.getPitch()) / HALF_FIELD * halfHeight;

        // Roll -90 with rotation 90 gives a tilt of 0, and so does roll 0 with rotation 0.
        double tilt = -Math.toRadians(Math.toDegrees(orientation.getRoll()) + phoneRotation);
        double cos = Math.cos(tilt);
        double sin = Math.sin(tilt);
        // Points outside the 30 degree field land off the view but are still marked drawn and can
        // take focus.
        point.setX((float) (halfWidth + dx * cos - dy * sin));
        point.setY((float) (halfHeight + dx * sin + dy * cos));
    }
}
