/*
 * Declares one callback, onFocused, which hands the implementer a Camera instance.
 */
package com.yalantis.cameramodule.interfaces;

import android.hardware.Camera;

public interface FocusCallback {

    void onFocused(Camera camera);
}
