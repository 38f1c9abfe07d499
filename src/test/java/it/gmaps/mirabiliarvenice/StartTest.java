/*
 * Robolectric tests of the launch screen: what it writes to shared preferences on first and later
 * launches, when its intro ends and which screen it then opens, and the tutorial pager that
 * follows. Each test builds the splash activity from the package's launch intent with splash(),
 * moves the paused main looper's clock with idle(), and reads what was launched with started().
 * The tests read the same preferences file the screen writes, opened by package name.
 */
package it.gmaps.mirabiliarvenice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private mode. The file named after the package is the one the assertions expect
     * the launch screen to fill.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    /**
     * Extras come as key/value pairs, so an odd count reads past the end of the array and throws.
     */
    private Activity splash(String... extras) {
        // Every media file the shadow player opens reports a 2000 ms length and a 100 ms
        // preparation delay, so the intro ends 2100 ms after launch.
        ShadowMediaPlayer.setMediaInfoProvider(media -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            launch.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so the intro is already
        // under way when this returns.
        return Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each call takes the next launched intent off the shadow's list, so a second call sees only a
     * later launch and returns null when there is none.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchStoresTeamSestiereAndStops() throws Exception {
        splash();
        // The team is stored as one of two values, and the stored value is checked against both.
        assertTrue(prefs.getString("team", "").matches("green|red"));
        assertEquals("MirabiliAR", prefs.getString("selected_sestiere", ""));
        String stops = IOUtils.toString(app.getAssets().open("tappe.json"), "UTF-8");
        // Parsing and re-serialising the asset compares its normalised JSON form rather than the
        // file's exact text and spacing.
        assertEquals(new JSONArray(stops).toString(), prefs.getString("tappe", ""));
    }

    @Test
    public void laterLaunchKeepsWhatIsStoredButNotANegativeTotal() {
        prefs.edit().putString("team", "red").putString("selected_sestiere", "Castello")
                .putInt("points", 5).putString("tappe", "[{\"id_tappa\":\"9\"}]").commit();
        // Copied before the launch, so the expectation is fixed and later writes cannot change it.
        Map<String, ?> stored = new HashMap<>(prefs.getAll());
        splash();
        // A second launch leaves every stored key as it was and adds none.
        assertEquals(stored, prefs.getAll());
        prefs.edit().putString("team", "green").putInt("points", -3).commit();
        splash();
        assertEquals("green", prefs.getString("team", ""));
        // The -1 default shows the key is still present: a stored -3 is rewritten as 0.
        assertEquals(0, prefs.getInt("points", -1));
    }

    @Test
    public void introPlaysToItsEndThenOpensTheTutorial() {
        Activity splash = splash();
        // At 1900 ms the 2100 ms intro, including preparation, has not ended.
        idle(1900);
        assertNull(started(splash));
        // 200 ms more brings the clock to 2100 ms, the end of the intro.
        idle(200);
        assertEquals(SpiegaActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aVideoWithNoAssetWaitsForTheTapThatOpensNextClass() {
        // The named video is not among the assets, and next_class names the screen to open after
        // the tap.
        Activity splash = splash("video", "missing.mp4", "next_class", GeoArActivity.class.getName());
        // 3000 ms is well past the 2100 ms a playable intro takes, yet nothing has been opened.
        idle(3000);
        assertNull(started(splash));
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.fullscreen_content_controls).performClick();
        assertEquals(GeoArActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nextClassNamingNoClassStartsNothingAndTheSplashFinishes() {
        Activity splash = splash("next_class", "NoSuchActivity");
        // Past the intro's end the unknown class starts nothing, but the splash still finishes.
        idle(2100);
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tutorialShowsEachPageThenOpensTheArView() {
        Activity splash = splash();
        // Tapping the controls skips the intro and starts the tutorial.
        splash.findViewById(R.id.fullscreen_content_controls).performClick();
        Activity tutorial = Robolectric.buildActivity(SpiegaActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        ViewGroup pager = tutorial.findViewById(R.id.pager);
        View screen = tutorial.getWindow().getDecorView();
        // The canvas matches the window's size, so drawing the whole view tree runs the pager's
        // scroll animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int n = 1; n <= 4; n++) {
            for (int frame = 0; frame < 60; frame++) { // frames, drawn as on a device, end the scroll
                idle(16);
                screen.draw(canvas);
            }
            View shown = null;
            // The page on screen is the child whose left edge equals the pager's horizontal scroll
            // offset.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
            }
            // Resource names are built from the page number, e.g. page 3 expects the string
            // title_tutorial_3 and the drawable tutorial3.
            assertText(shown, R.id.textTitle, "title_tutorial_" + n);
            ImageView image = shown.findViewById(R.id.imageViewTutorial);
            assertEquals(res("tutorial" + n, "drawable"), shadowOf(image.getDrawable()).getCreatedFromResId());
            assertText(shown, R.id.textDescription, "title_description_" + n);
            assertFalse(tutorial.isFinishing());
            // Next on the fourth page is expected to leave the tutorial and open the AR view.
            tutorial.findViewById(R.id.buttonNext).performClick();
        }
        assertEquals(GeoArActivity.class.getName(), started(tutorial));
        assertTrue(tutorial.isFinishing());
        // The skipped intro was stopped: its end opens nothing more.
        assertNull(started(splash));
    }

    private int res(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private void assertText(View page, int id, String name) {
        assertEquals(app.getString(res(name, "string")), ((TextView) page.findViewById(id)).getText().toString());
    }
}
