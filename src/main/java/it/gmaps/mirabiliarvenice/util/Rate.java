/*
 * Asks the user, at most once in each 14-day window, whether they like the app, and keeps the last
 * prompt time and a disabled flag in shared preferences under the package name. goRate decides
 * whether to show the prompt. A yes leads to a rating dialog that can open the store page; a no
 * leads to a feedback dialog that opens an email chooser. The rate and negative buttons of the
 * rating dialog set the disabled flag, and enableRate clears it again.
 */
package it.gmaps.mirabiliarvenice.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import it.gmaps.mirabiliarvenice.R;

public class Rate {
    private static final String PREF_NAME = "APP_RATER";
    private static final String LAST_PROMPT = "LAST_PROMPT";
    private static final String DISABLED = "DISABLED";
    private static final int DAYS_UNTIL_PROMPT = 7 * 2;
    /**
     * 14 days in milliseconds: 1000*60*60*24*14 = 1,209,600,000, which still fits in an int (max
     * 2,147,483,647). 25 or more days would overflow.
     */
    private static final int MILLIS_UNTIL_PROMPT = 1000 * 60 * 60 * 24 * DAYS_UNTIL_PROMPT;

    public static void enableRate(final Activity ac) {
        GenericSharedPreferences.save(ac, ac.getPackageName(), DISABLED, false);
    }

    public static void goRate(final Activity ac) {
        boolean shouldShow = false;
        long currentTime = System.currentTimeMillis();
        long lastPromptTime = GenericSharedPreferences.loadLong(ac, ac.getPackageName(), LAST_PROMPT);
        boolean disabled = GenericSharedPreferences.loadBoolean(ac, ac.getPackageName(), DISABLED);
        // A set disabled flag skips every check, so nothing is shown until enableRate runs.
        if (false == disabled) {
            // A stored 0 is treated as never prompted: the current time is saved and the prompt
            // shows on this first call.
            if (lastPromptTime == 0) {
                lastPromptTime = currentTime;
                GenericSharedPreferences.save(ac, ac.getPackageName(), LAST_PROMPT, lastPromptTime);
                Log.d("time", "pippo " + currentTime + " " + lastPromptTime);
                shouldShow = true;
            }
            // A stored -1 keeps the prompt hidden. Otherwise the prompt shows once more than 14
            // days have passed; for example, a last prompt at 1,000,000,000 shows only when now
            // exceeds 2,209,600,000.
            if (lastPromptTime == -1) {
                shouldShow = false;
            } else {
                if (currentTime > MILLIS_UNTIL_PROMPT + lastPromptTime) {
                    Log.d("time", "ciccio " + currentTime + " " + lastPromptTime);
                    shouldShow = true;
                }
            }
        }
        if (shouldShow) {
            Log.d("alert", "shouldShow");
            // Each showing restarts the 14-day window, so the remind button and the first dialog's
            // no button only delay the next prompt.
            GenericSharedPreferences.save(ac, ac.getPackageName(), LAST_PROMPT, System.currentTimeMillis());
            // The dialog is not cancelable, so it closes only through its yes or no button.
            AlertDialog d = new AlertDialog.Builder(ac).setCancelable(false).setTitle(R.string.dialog_like_title)
                    .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog dd = new AlertDialog.Builder(ac).setTitle(
                                    R.string.dialog_rate_title).setMessage(R.string.dialog_rate_description)
                                    .setPositiveButton(R.string.dialog_rate_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the store listing for this app's package
                                            // through a market: URI.
                                            ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                    + ac.getPackageName())));
                                            // Both the rate button and the negative button disable
                                            // future prompts by setting DISABLED to true.
                                            GenericSharedPreferences.save(ac, ac.getPackageName(), PREF_NAME, 0);
                                            GenericSharedPreferences.save(ac, ac.getPackageName(), DISABLED, true);
                                            dialog.dismiss();
                                        }
                                    }).setNeutralButton(R.string.dialog_rate_remind, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.dialog_rate_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GenericSharedPreferences.save(ac, ac.getPackageName(), PREF_NAME, 0);
                                            GenericSharedPreferences.save(ac, ac.getPackageName(), DISABLED, true);
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dd.show();
                        }
                    }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Feedback path: the OK button opens a chooser for sending an email.
                            AlertDialog dd = new AlertDialog.Builder(ac).setTitle(R.string.dialog_like_no_title)
                                    .setCancelable(false).setMessage(R.string.dialog_like_no_description)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                                                    + "feedback@app.example"));
                                            ac.startActivity(Intent.createChooser(emailIntent, "Send email..."));

                                        }
                                    }).create();
                            dd.show();

                        }
                    }).create();
            d.show();
        } else {
            Log.d("alert", "NOTshouldShow");
        }
    }
}
