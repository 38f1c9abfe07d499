/*
 * Tests that draw points with two renderers onto a 120×100 bitmap and save a photo as JPEG through
 * SavingBitmapTask. Native graphics mode makes the pixels real, so the tests read colours and
 * transparency at chosen spots. draw() places one point at the centre of pixel (60, 40) at a given
 * distance; count() tallies pixels of one exact colour from a given row to the bottom.
 */
package it.gmaps.mirabiliarvenice.parts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.yalantis.cameramodule.util.PhotoUtil;
import com.yalantis.cameramodule.util.SavingBitmapTask;

import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.impl.SimplePoint;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;
import it.gmaps.mirabiliarvenice.android.point.renderer.impl.AugmentedDrawablePointRenderer;
import it.gmaps.mirabiliarvenice.android.point.renderer.impl.SimplePointRenderer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawAndSaveTest {

    private Bitmap draw(PointRenderer renderer, double distance) {
        // The id is 1, the name is "Rialto", and the second argument is null.
        Point p = new SimplePoint(1, null, renderer, "Rialto");
        // Coordinates of 60.5 and 40.5 fall at the centre of pixel (60, 40).
        p.setX(60.5f);
        p.setY(40.5f);
        p.setDistance(distance);
        Bitmap b = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
        // The bitmap starts fully transparent, so any pixel left at 0 was never painted.
        renderer.drawPoint(p, new Canvas(b), null);
        return b;
    }

    private int count(Bitmap b, int color, int top) {
        int n = 0;
        // Rows run from top down to the last row, 99, across all 120 columns.
        for (int y = top; y < 100; y++) {
            for (int x = 0; x < 120; x++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void simpleRendererDrawsAFadingWhiteDot() {
        Bitmap b = draw(new SimplePointRenderer(), 3);
        assertEquals(Color.WHITE, b.getPixel(60, 40));
        // Three pixels right of centre the dot is partly transparent, showing the fade.
        int edge = Color.alpha(b.getPixel(63, 40));
        assertTrue(edge > 0 && edge < 255);
        // Seven pixels right nothing has been drawn.
        assertEquals(0, b.getPixel(67, 40));
    }

    @Test
    public void augmentedRendererDrawsARingByDistanceAndTheNameBelow() {
        Bitmap b = draw(new AugmentedDrawablePointRenderer(), 5);
        // Thirty pixels right of centre is white, twelve is untouched: a ring around an empty
        // middle at distance 5.
        assertEquals(Color.WHITE, b.getPixel(90, 40));
        assertEquals(0, b.getPixel(72, 40));
        // From row 74 down both black and white pixels appear, the name drawn under the ring.
        assertTrue(count(b, Color.BLACK, 74) > 0);
        assertTrue(count(b, Color.WHITE, 74) > 0);
    }

    @Test
    public void savesJpegThenReportsThePath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        String[] saved = new String[1];
        // Running on the calling thread keeps the save on this thread, and the callback records
        // the path.
        new SavingBitmapTask(photo, file.getPath(), (path, url) -> saved[0] = path).executeOnExecutor(Runnable::run);
        // The callback is delivered on the main looper, so it runs only once this idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getPath(), saved[0]);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        BitmapFactory.Options read = new BitmapFactory.Options();
        // The saved bytes decode to the original 8-pixel width, and the options report the JPEG
        // type.
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, read).getWidth());
        assertEquals("image/jpeg", read.outMimeType);
        PhotoUtil.deletePhoto(saved[0]);
        assertFalse(file.exists());
        // a folder that isn't there: nothing is written, nothing reported
        saved[0] = null;
        // The folder here is a file, so the save cannot create the target.
        new SavingBitmapTask(photo, file.getPath() + "/missing.jpg", (path, url) -> saved[0] = path).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(saved[0]);
    }
}
