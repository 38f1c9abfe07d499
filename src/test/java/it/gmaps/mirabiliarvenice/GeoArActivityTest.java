package it.gmaps.mirabiliarvenice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.ui.AppuntaView;
import it.gmaps.mirabiliarvenice.android.ui.CameraView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The AR view reached from the tutorial's end, with three stored stops, the first without
 * coordinates, seen from the stored user position: Rialto 445 m due north, Arsenale 471.5 m at
 * bearing 19.4 degrees, the farthest. The phone has a rotation-vector sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoArActivityTest {

    private SharedPreferences prefs;
    private SensorManager sensors;
    private Sensor rotation;
    private LocationManager locations;
    private Intent intent;
    private ActivityController<GeoArActivity> controller;
    private Activity screen;
    private View eye, radar;

    @Before
    public void startFromTutorialEnd() {
        Context app = RuntimeEnvironment.getApplication();
        // The file named after the package, mode 0 (private), holding the stops under "tappe" and
        // the last user position.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // Altrove has no coordinates, so the views list Rialto at 0 and Arsenale at 1, while the
        // stored index of Arsenale is 2.
        prefs.edit().putString("tappe", "[{\"nome\":\"Altrove\",\"sestiere\":\"Dorsoduro\"},"
                + "{\"nome\":\"Rialto\",\"sestiere\":\"San Polo\",\"lat\":\"45.4380\",\"lon\":\"12.3380\"},"
                + "{\"nome\":\"Arsenale\",\"sestiere\":\"Castello\",\"lat\":\"45.4380\",\"lon\":\"12.3400\"}]")
                .putFloat("user_latitude", 45.434f).putFloat("user_longitude", 12.338f).commit();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity starts, so it chooses the rotation vector over accelerometer
        // and compass.
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Activity tutorial = Robolectric.buildActivity(SpiegaActivity.class).setup().get();
        while (!tutorial.isFinishing()) {
            tutorial.findViewById(R.id.buttonNext).performClick();
        }
        // The intent from the tutorial's last press, reused by open() so every visit gets the same
        // extras.
        intent = shadowOf(tutorial).getNextStartedActivity();
        open();
    }

    @Test
    public void arViewFromTheTutorialEnd() throws Exception {
        for (View view : new View[] {eye, radar}) {
            assertEquals(2, points(view).size());
            assertEquals("Rialto", points(view).get(0).getName());
            assertEquals("Arsenale", points(view).get(1).getName());
        }
        // The radar reaches as far as the farthest stop, in whole metres: Arsenale lies on its edge.
        float c = radar.getWidth() / 2f;
        Point far = points(radar).get(1);
        assertTrue(far.isDrawn());
        assertEquals(c, Math.hypot(far.getX() - c, far.getY() - c), 0.5);
        // Facing north, Rialto is in the centre.
        assertEquals("Rialto (San Polo)", panel());

        // Turned 20 degrees right and 10 up: Arsenale comes to the middle, lowered by a third of
        // the half height; on the radar Rialto moves left.
        turn(20, 10);
        assertEquals(eye.getWidth() / 2f, points(eye).get(1).getX(), 5);
        // 4/6 of the height is the centre h/2 plus a third of the half height, h/6.
        assertEquals(eye.getHeight() * 4 / 6f, points(eye).get(1).getY(), 2);
        // Rialto is 444.8 m north within a 471 m radius, now 20 degrees left of up. With c = 100
        // this gives x ≈ 100 - 94.4 × 0.342 ≈ 67.7.
        assertEquals(c - c * 444.8 / 471 * Math.sin(Math.toRadians(20)), points(radar).get(0).getX(), 1);
        assertEquals("Arsenale (Castello)", panel());

        // A location update: both views measure from it.
        Location here = move(45.434, 12.339);
        for (View view : new View[] {eye, radar}) {
            Point rialto = points(view).get(0);
            assertEquals(here.distanceTo(rialto.getLocation()), rialto.getDistance(), 0.1);
        }

        // The panel opens Arsenale's page, index 2 of the stored stops.
        screen.findViewById(R.id.biwView).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // Counted over all stored stops, including the one without coordinates.
        assertEquals(2, page.getIntExtra("selected_tappa", -1));
        assertEquals("Arsenale", Robolectric.buildActivity(TappaDetailActivity.class, page).setup().get().getTitle().toString());

        // Home finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    /** The device's camera while another app holds it. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Opening the camera fails as it does while another app holds it.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void aCameraHeldByAnotherAppLeavesTheViewWithoutPreview() {
        CameraView view = (CameraView) ((ViewGroup) screen.findViewById(R.id.cameraFrame)).getChildAt(0);
        assertNull(view.getCamera());
        // Resuming retries the camera and fails again without crashing.
        controller.pause().resume();
        assertNull(view.getCamera());
        // The sensors keep working, and pause/resume leaves exactly one listener, never two.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void pauseStopsSensorsLocationAndCameraAndResumeStartsThem() {
        // The device's part: the preview surface is created and sized.
        CameraView view = (CameraView) ((ViewGroup) screen.findViewById(R.id.cameraFrame)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder();
        // The surface is not created on its own in the test, so its callbacks are fired by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, eye.getWidth(), eye.getHeight());
        Camera camera = view.getCamera();
        // Format: "previewing sensor-listeners location-listeners".
        assertEquals("true 1 1", running(camera));
        controller.pause();
        assertEquals("false 0 0", running(camera));
        controller.resume();
        assertEquals("true 1 1", running(camera));
    }

    @Test
    public void focusAndPressSelectTheRightPoint() throws Exception {
        Point rialto = points(eye).get(0), arsenale = points(eye).get(1);
        assertTrue(rialto.isFocused());
        // A touch 45 px beside Arsenale presses nothing; 30 px beside, it presses Arsenale alone.
        tap(arsenale.getX() + 45, arsenale.getY());
        assertEquals("Rialto (San Polo)", panel());
        tap(arsenale.getX() - 30, arsenale.getY());
        assertTrue(arsenale.isSelected());
        assertFalse(rialto.isSelected());
        assertEquals("Arsenale (Castello) +close", panel());

        // The pressed point holds the panel while the focus comes and goes, and it opens.
        turn(20, 0);
        turn(0, 0);
        assertTrue(rialto.isFocused());
        assertEquals("Arsenale (Castello) +close", panel());
        screen.findViewById(R.id.biwView).performClick();
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("selected_tappa", -1));

        // Close hides both; then the focused point shows again.
        screen.findViewById(R.id.closeButton).performClick();
        assertEquals("hidden", panel());
        turn(20, 0);
        assertEquals("Arsenale (Castello)", panel());
    }

    @Test
    public void pointBeyondTheRadarIsNotDrawnAndTheUpdateIsStored() throws Exception {
        // 22 m south, Arsenale is 492 m away: beyond the radar's 471 m; the eye view has no limit.
        move(45.4338, 12.338);
        assertTrue(points(radar).get(0).isDrawn());
        assertFalse(points(radar).get(1).isDrawn());
        assertTrue(points(eye).get(1).isDrawn());
        // Exact comparison: the stored float is the double narrowed to float.
        assertEquals(45.4338f, prefs.getFloat("user_latitude", 0), 0);
        assertEquals(12.338f, prefs.getFloat("user_longitude", 0), 0);

        // The next visit starts from the stored position, so the radar reaches Arsenale.
        controller.pause().stop().destroy();
        open();
        assertTrue(points(radar).get(1).isDrawn());
    }

    @Test
    public void withoutRotationVectorTheAccelerometerAndCompassTurnTheViews() {
        // Removed before the resume below, so registration falls back to the other two sensors.
        shadowOf(sensors).removeSensor(rotation);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor field = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(field);
        controller.pause().resume();
        // Upright, facing 20 degrees: the field (22 uT north, 42 down) on the phone's axes.
        double a = Math.toRadians(20);
        // Phone axes are x right, y up, z out of the screen, with the camera along -z at 20
        // degrees. North projects to -22 sin a on x and -22 cos a on z, and down gives -42 on y.
        send(field, (float) (-22 * Math.sin(a)), -42, (float) (-22 * Math.cos(a)));
        // The field alone does not turn the views; both readings are needed.
        assertEquals("Rialto (San Polo)", panel());
        // Upright, gravity reads +9.81 along the phone's y axis.
        send(gravity, 0, 9.81f, 0);
        assertEquals("Arsenale (Castello)", panel());
    }

    private void open() {
        controller = Robolectric.buildActivity(GeoArActivity.class, intent).setup();
        screen = controller.get();
        eye = screen.findViewById(R.id.augmentedView1);
        radar = screen.findViewById(R.id.radarView1);
        draw();
    }

    /** Draws the screen, so that the views place their points. */
    private void draw() {
        // Runs pending main-thread work, such as layout, before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        // Drawing into an offscreen bitmap runs the views' onDraw, where points get their place.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @SuppressWarnings("unchecked")
    private static List<Point> points(View view) throws Exception {
        // Reads the private "points" field. Both views must be AppuntaView, and the field keeps
        // this name.
        Field field = AppuntaView.class.getDeclaredField("points");
        field.setAccessible(true);
        return (List<Point>) field.get(view);
    }

    /** A rotation-vector reading: the phone upright, its camera towards azimuth, tilted up. */
    private void turn(double azimuth, double up) {
        // Half angles, since quaternion parts use half the rotation. Upright is the flat phone
        // pitched 90 degrees about its x axis, plus the tilt.
        double a = Math.toRadians(azimuth) / 2, b = Math.toRadians(90 + up) / 2;
        // Yaw of minus the azimuth about the vertical, because azimuth grows clockwise. Only x, y
        // and z are sent; the fourth part is derived from them.
        send(rotation, (float) (Math.cos(a) * Math.sin(b)), (float) (-Math.sin(a) * Math.sin(b)), (float) (-Math.sin(a) * Math.cos(b)));
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(1).build(), sensor);
        draw();
    }

    private Location move(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locations).simulateLocation(location);
        draw();
        return location;
    }

    private void tap(float x, float y) {
        // Only ACTION_DOWN is sent; the press is taken on down.
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        draw();
    }

    /** The panel as shown: "name (sestiere)" or "hidden", then " +close" with the close button. */
    private String panel() {
        String shown = screen.findViewById(R.id.biwView).isShown()
                ? ((TextView) screen.findViewById(R.id.title)).getText() + " (" + ((TextView) screen.findViewById(R.id.subtitle)).getText() + ")"
                : "hidden";
        return screen.findViewById(R.id.closeButton).isShown() ? shown + " +close" : shown;
    }

    private String running(Camera camera) {
        // Camera preview, sensor listeners and location listeners, in that order.
        return shadowOf(camera).isPreviewing() + " " + shadowOf(sensors).getListeners().size()
                + " " + shadowOf(locations).getLocationUpdateListeners().size();
    }
}
