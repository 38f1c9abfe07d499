package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a line about the app to the share chooser and closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        // No layout is set. The activity only starts the chooser and finishes at once, so going
        // back returns to the previous screen.
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
        finish();
    }
}
