/*
 * Stand-in for appcompat v7's ActionBarActivity: appcompat is not served by any registry
 * reachable here. It keeps the app's activities on support-v4's FragmentActivity and makes a
 * toolbar the action bar through the framework's own Activity.setActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * A FragmentActivity whose action bar can be a Toolbar from its layout.
 */
public class ActionBarActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    /**
     * Makes the toolbar this activity's action bar. Up then arrives in onOptionsItemSelected
     * as android.R.id.home, as the framework does for any action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = null;
    }

    /**
     * Returns a wrapper over the framework action bar, the same one while that bar stays the
     * same, or null when the activity has no action bar.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            mSupportActionBar = null;
        } else if (mSupportActionBar == null || mSupportActionBar.getFrameworkActionBar() != bar) {
            mSupportActionBar = new ActionBar(bar);
        }
        return mSupportActionBar;
    }
}
