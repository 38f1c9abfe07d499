/*
 * Receives a captured image as a byte array and nothing else.
 */
package com.yalantis.cameramodule.interfaces;

public interface RawPhotoTakenCallback {

    void rawPhotoTaken(byte[] rawImage);

}
