package com.yalantis.cameramodule.interfaces;

import android.hardware.Camera;

public interface FocusCallback {

    /**
     * Receives the Camera instance itself, not a Camera.Parameters object.
     */
    void onFocused(Camera params);
}
