/*
 * Declares callbacks that receive an int code for flash, HDR, focus mode, ratio and quality
 * changes.
 */
package com.yalantis.cameramodule.interfaces;

public interface CameraParamsChangedListener {

    void onFlashModeChanged(int flashMode);

    void onHDRChanged(int HDR);

    void onFocusModeChanged(int focusMode);

    void onRatioChanged(int ratio);

    void onQualityChanged(int quality);
}
