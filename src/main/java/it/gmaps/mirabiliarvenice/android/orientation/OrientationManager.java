package it.gmaps.mirabiliarvenice.android.orientation;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Turns rotation-vector readings (or, without that sensor, accelerometer plus magnetic field
 * readings) into an Orientation for the listener.
 */
public class OrientationManager implements SensorEventListener {

    /** Axes as the sensors give them: the device lying flat, screen up. */
    private static final int MODE_FLAT = 0;
    /** Phone upright with the camera forward: azimuth and pitch describe the camera axis. */
    public static final int MODE_AR = 1;

    private SensorManager sensorManager;
    private int axisMode = MODE_FLAT;
    private OnOrientationChangedListener onOrientationChangedListener;
    private float[] gravity;
    private float[] geomagnetic;

    /**
     * Receives an Orientation for every sensor reading that yields one.
     */
    public interface OnOrientationChangedListener {
        void onOrientationChanged(Orientation orientation);
    }

    public OrientationManager(Context context) {
        // The manager is fetched here so stopSensor() works even before any startSensor().
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationChangeListener(OnOrientationChangedListener listener) {
        this.onOrientationChangedListener = listener;
    }

    /**
     * MODE_AR (1) remaps the axes with remapCoordinateSystem(R, AXIS_X, AXIS_Z) before
     * getOrientation; MODE_FLAT (0) uses them as given.
     */
    public void setAxisMode(int axisMode) {
        this.axisMode = axisMode;
    }

    /**
     * Listens to the rotation-vector sensor of the context's sensor service, or to the
     * accelerometer with the magnetic field when there is none. Sensors are looked up on each call;
     * without either choice nothing is registered. A previous registration is dropped first.
     */
    public void startSensor(Context context) {
        // Stopping first keeps a second start from registering twice and from mixing in old
        // partial readings.
        stopSensor();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
            // With a rotation vector, the accelerometer and magnetic pair are never registered, so
            // only one path feeds publish().
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are needed, because either alone never yields a matrix.
        if (accelerometer != null && magnetic != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Stops listening to every sensor and forgets partial accelerometer/magnetic readings.
     */
    public void stopSensor() {
        sensorManager.unregisterListener(this);
        gravity = null;
        geomagnetic = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The 3x3 matrix comes as 9 floats, the size that both getRotationMatrixFromVector and
        // getRotationMatrix accept.
        float[] rotationMatrix = new float[9];
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                publish(rotationMatrix);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // The values are copied because the framework may reuse the event's array after
                // this callback returns.
                gravity = event.values.clone();
                publishFromGravityAndField(rotationMatrix);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                publishFromGravityAndField(rotationMatrix);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy is not reported: each reading is used as it comes.
    }

    /**
     * Publishes once both an accelerometer and a magnetic reading exist and they give a matrix
     * (getRotationMatrix fails in free fall or near a strong field).
     */
    private void publishFromGravityAndField(float[] rotationMatrix) {
        // Null is passed for the inclination matrix, which is not needed. Until the first reading
        // of each sensor arrives, nothing is published.
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
            publish(rotationMatrix);
        }
    }

    private void publish(float[] rotationMatrix) {
        float[] matrix = rotationMatrix;
        if (axisMode == MODE_AR) {
            // remapCoordinateSystem needs an output array other than its input. Given the same
            // array, it fails and leaves the output unchanged.
            matrix = new float[9];
            // With X kept and Z taking Y's place, azimuth becomes the heading of the camera axis
            // and pitch its tilt from the horizon.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, matrix);
        }
        float[] values = new float[3];
        // The output is filled as azimuth, pitch and roll, which is the order the
        // Orientation(float[]) constructor expects.
        SensorManager.getOrientation(matrix, values);
        if (onOrientationChangedListener != null) {
            onOrientationChangedListener.onOrientationChanged(new Orientation(values));
        }
    }

    /**
     * Returns the rotation of the activity's display from its natural orientation in degrees:
     * 0, 90, 180 or 270.
     */
    public static int getPhoneRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // Covers ROTATION_0 and any other value.
                return 0;
        }
    }
}
