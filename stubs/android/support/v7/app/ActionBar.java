/*
 * Stand-in for appcompat v7's ActionBar: appcompat is not served by any registry reachable
 * here. It hands the few calls the app makes on to the framework android.app.ActionBar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * The action bar of an ActionBarActivity, over the framework action bar.
 */
public class ActionBar {

    private final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    /** The framework action bar this one hands its calls to. */
    android.app.ActionBar getFrameworkActionBar() {
        return mBar;
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    /** Shows or hides the up arrow; a tap on it is delivered as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** The bar's height in pixels, 0 until it has been laid out. */
    public int getHeight() {
        return mBar.getHeight();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBar.setBackgroundDrawable(drawable);
    }
}
