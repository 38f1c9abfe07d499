/*
 * Stand-in for appcompat v7's Toolbar: appcompat is not served by any registry reachable
 * here. The framework android.widget.Toolbar does the work; this class only gives it the
 * name the layouts and activities use.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework Toolbar under the appcompat name, for layouts.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
