package it.gmaps.mirabiliarvenice.android.orientation;

/**
 * Azimuth, pitch and roll of the device in radians, in the order and sense of
 * SensorManager.getOrientation.
 */
public class Orientation {

    /**
     * All three are in radians, as getOrientation gives them: azimuth and roll in -pi..pi, pitch
     * in -pi/2..pi/2.
     */
    private final float azimuth;
    private final float pitch;
    private final float roll;

    public Orientation(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }

    /**
     * Takes the three values as filled by SensorManager.getOrientation: azimuth, pitch, roll.
     */
    public Orientation(float[] values) {
        // The array needs at least three entries. Any beyond index 2 are ignored.
        this(values[0], values[1], values[2]);
    }

    /** Rotation about the vertical axis, 0 = north, positive towards east. */
    public float getAzimuth() {
        return azimuth;
    }

    /** Rotation about the x axis. */
    public float getPitch() {
        return pitch;
    }

    /** Rotation about the y axis. */
    public float getRoll() {
        return roll;
    }
}
