package it.gmaps.mirabiliarvenice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a user would: the launcher activity found through the manifest, the intro
 * played to its end, then the tutorial's button pressed to its end. Prints each screen that
 * opens. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: the manifest's permissions are granted, the media player knows the
        // intro's length.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so runtime checks pass.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Any source lasts 2000 ms and takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));

        // The activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);

        // The intro plays to its end and hands over to the tutorial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity = start(shadowOf(activity).getNextStartedActivity());

        // The tutorial's button, pressed page by page, ends on the AR view.
        View next = activity.findViewById(R.id.buttonNext);
        // The tutorial finishes itself on the last press, and the intent it started then leads to
        // the AR view.
        while (!activity.isFinishing()) {
            next.performClick();
            settle(activity);
            // A finishing tutorial is not printed; the next screen is printed by start().
            if (!activity.isFinishing()) {
                print(activity);
            }
        }
        start(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Lets a second pass, drawing the screen as a device would, so that scrolls run to their end.
     */
    private static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, about one second at 60 frames a second.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent. A class that is not an Activity throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        // The action bar's title when there is an action bar, else the window's title.
        CharSequence title = activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + " | " + title);
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Views off the screen, such as the pager's neighbouring pages, are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
