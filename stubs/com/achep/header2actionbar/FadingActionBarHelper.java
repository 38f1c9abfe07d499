/*
 * Stand-in for Header2ActionBar's FadingActionBarHelper: that library is not served by any
 * registry reachable here. It gives the action bar a background whose alpha the app drives
 * while the header scrolls away.
 */
package com.achep.header2actionbar;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;

/**
 * Puts a fading background on an action bar.
 */
public class FadingActionBarHelper {

    private final Drawable mBackground;

    /**
     * Makes the drawable the bar's background, fully transparent at first. The drawable is
     * mutated so other users of the same resource keep their alpha.
     */
    public FadingActionBarHelper(ActionBar actionBar, Drawable background) {
        mBackground = background.mutate();
        mBackground.setAlpha(0);
        actionBar.setBackgroundDrawable(mBackground);
    }

    /** Sets the background's alpha, held to 0..255. */
    public void setActionBarAlpha(int alpha) {
        mBackground.setAlpha(Math.max(0, Math.min(255, alpha)));
    }
}
