/*
 * Pairs an init step that takes a Context with a clear step that takes no arguments.
 */
package com.yalantis.cameramodule.interfaces;

import android.content.Context;

public interface Initializer {

    void init(Context context);

    void clear();
}
