/*
 * Robolectric tests for the screens opened from a stop's menu. Each test stores a single stop
 * under "tappe", opens TappaDetailActivity on index 0, clicks a menu item and builds the activity
 * that the click started. The photo is served over a local HTTP server. The video relies on a file
 * already present in external storage. Sharing checks the chooser intent.
 */
package it.gmaps.mirabiliarvenice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoViewAttacher;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent pick(String name, String type, int item) {
        // The tests expect the page to build the media file name as name plus type, as in "canal"
        // and "mp4" giving canal.mp4.
        String stop = "[{\"id_tappa\":\"1\",\"tipo_media\":\"" + type + "\",\"nome_media\":\"" + name + "\"}]";
        // Committed synchronously, so the activity built next reads the stop.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("tappe", stop).commit();
        Intent open = new Intent(app, TappaDetailActivity.class).putExtra("selected_tappa", 0);
        Activity page = Robolectric.buildActivity(TappaDetailActivity.class, open).setup().get();
        shadowOf(page).clickMenuItem(item);
        // Returns the intent the click started, or null if the click started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Advances the paused main looper's clock by ms, running every task that falls due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void photoShowsTheImageZoomable() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1200x900 PNG, larger than the test screen, so fitting has to scale it down.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 8080 is fixed, so the test cannot start if something else holds that port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/zoomed.png", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        try {
            Intent photo = pick("zoomed", "png", R.id.action_media);
            PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
            ImageView image = activity.findViewById(R.id.image);
            // Up to 100 rounds; in each, the clock moves 100 ms and the looper waits up to 100 ms
            // for messages posted from the background load.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                idle(100);
                ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            }
            // Intrinsic width 1200 shows the image was decoded at its full source size.
            assertEquals(1200, image.getDrawable().getIntrinsicWidth());
            // The picture, larger than the screen, fits it whole.
            RectF shown = ((PhotoViewAttacher) ReflectionHelpers.getField(activity, "mAttacher")).getDisplayRect();
            // The displayed rectangle lies inside the view, with half a pixel of tolerance.
            assertTrue(shown.left >= 0 && shown.top >= 0 && shown.right <= image.getWidth() + 0.5f && shown.bottom <= image.getHeight() + 0.5f);
            // The rectangle reaches both edges on at least one axis, so the image is fitted whole
            // rather than only shrunk.
            assertTrue(shown.left < 0.5f && shown.right > image.getWidth() - 0.5f || shown.top < 0.5f && shown.bottom > image.getHeight() - 0.5f);
            float[] before = new float[9], after = new float[9];
            image.getImageMatrix().getValues(before);
            // 0 and 1 are ACTION_DOWN and ACTION_UP.
            for (int action : new int[] {0, 1, 0, 1}) { // a double tap: down, up, down, up
                long now = SystemClock.uptimeMillis();
                // With 50 ms between events, the second tap falls inside the double-tap timeout.
                image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 15, 0));
                idle(50);
            }
            // Lets the zoom animation run to its end.
            idle(500);
            image.getImageMatrix().getValues(after);
            // Index 0 of the matrix values is the x scale, which must grow by more than half.
            assertTrue(after[0] > before[0] * 1.5);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoPlaysWithControls() throws Exception {
        // The player reports a 2000 ms duration and prepares after a 100 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        // A copy kept from a visit before spares the page its download.
        File kept = new File(Environment.getExternalStorageDirectory(), "mirabiliar_venice/canal.mp4");
        kept.getParentFile().mkdirs();
        // An empty file is enough for the page to treat the video as already downloaded.
        kept.createNewFile();
        Intent play = pick("canal", "mp4", R.id.action_media);
        VideoView video = Robolectric.buildActivity(VideoActivity.class, play).setup().get().findViewById(R.id.videoView);
        // The page plays the local copy: the content directory string followed by the file name.
        assertEquals(app.getString(R.string.mirabiliarvernice_content_dir) + "canal.mp4", shadowOf(video).getVideoURIString());
        // START means the activity called start on the video view.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A media controller is attached, which supplies the playback controls.
        assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
    }

    @Test
    public void shareOpensTheChooserWithALineAboutTheAppAndCloses() {
        Intent intent = pick("rialto", "jpg", R.id.action_share);
        Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text has to name the app.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("MirabiliAR"));
        // The share screen finishes as soon as it has started the chooser.
        assertTrue(share.isFinishing());
    }
}
