/*
 * Walks the rate prompt started by Rate.goRate through its dialogs: the like question first, then
 * either the rate dialog leading to the store or the "no" dialog leading to mail. It also checks
 * when the prompt may come back. The helpers let tests tap buttons and backdate the last prompt
 * without waiting.
 */
package it.gmaps.mirabiliarvenice.parts;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import it.gmaps.mirabiliarvenice.R;
import it.gmaps.mirabiliarvenice.util.Rate;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog prompt() {
        // Clearing the shadow's record first lets the return be null when goRate shows nothing.
        ShadowAlertDialog.reset();
        Rate.goRate(a);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog click(AlertDialog d, int button, int title, int message) {
        d.getButton(button).performClick();
        // Idling the main looper runs work the click posted, so the next dialog exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // A title of 0 skips the checks, for taps whose next dialog is not inspected.
        if (title != 0) {
            assertEquals(a.getString(title), shadowOf(d).getTitle().toString());
            assertEquals(a.getString(message), shadowOf(d).getMessage().toString());
        }
        return d;
    }

    private void shownAgo(Duration d) {
        // Stores now minus d under LAST_PROMPT in the preferences named after the package. commit
        // writes at once, so the next prompt() reads it.
        a.getSharedPreferences(a.getPackageName(), 0).edit()
                .putLong("LAST_PROMPT", System.currentTimeMillis() - d.toMillis()).commit();
    }

    @Test
    public void likedThenRateOpensTheStore() {
        AlertDialog like = prompt();
        assertEquals(a.getString(R.string.dialog_like_title), shadowOf(like).getTitle().toString());
        click(click(like, BUTTON_POSITIVE, R.string.dialog_rate_title, R.string.dialog_rate_description),
                BUTTON_POSITIVE, 0, 0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        // Once the user has gone to the store, no prompt comes even 30 days later.
        shownAgo(Duration.ofDays(30));
        assertNull(prompt());
    }

    @Test
    public void notLikedShowsTitleAndMessageThenMail() {
        click(click(prompt(), BUTTON_NEGATIVE, R.string.dialog_like_no_title, R.string.dialog_like_no_description),
                BUTTON_POSITIVE, 0, 0);
        // The started intent carries the mail intent in its EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@app.example", mail.getDataString());
    }

    @Test
    public void showsAgainAfter14DaysUntilRefusedAndWhenEnabled() {
        assertNotNull(prompt());
        assertNull(prompt());
        // One minute short of 14 days still shows nothing, and one minute over shows the prompt.
        shownAgo(Duration.ofDays(14).minusMinutes(1));
        assertNull(prompt());
        shownAgo(Duration.ofDays(14).plusMinutes(1));
        // Liking and then refusing the rate dialog stops the prompts until enableRate is called.
        click(click(prompt(), BUTTON_POSITIVE, 0, 0), BUTTON_NEGATIVE, 0, 0);
        shownAgo(Duration.ofDays(30));
        assertNull(prompt());
        Rate.enableRate(a);
        assertNotNull(prompt());
    }
}
