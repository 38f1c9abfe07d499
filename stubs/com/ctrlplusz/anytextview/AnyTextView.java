/*
 * Stand-in for the AnyTextView library's AnyTextView: that library is not served by any
 * registry reachable here. The app only uses it as a TextView in layouts, so it is one.
 */
package com.ctrlplusz.anytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView usable under this name in layouts.
 */
public class AnyTextView extends TextView {

    public AnyTextView(Context context) {
        super(context);
    }

    public AnyTextView(Context context, AttributeSet attrs) {
        // Any font attribute in the layout is ignored here, while the library's AnyTextView loads
        // that typeface.
        super(context, attrs);
    }

    public AnyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
