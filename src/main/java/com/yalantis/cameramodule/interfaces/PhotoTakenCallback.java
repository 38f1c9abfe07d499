/*
 * Receives captured image bytes together with an int rotation value.
 */
package com.yalantis.cameramodule.interfaces;

public interface PhotoTakenCallback {

    void photoTaken(byte[] rawImage, int rotation);
}
