/*
 * Declares three argument-less actions: taking a photo, zooming out and zooming in.
 */
package com.yalantis.cameramodule.interfaces;

public interface KeyEventsListener {

    void takePhoto();

    void zoomOut();

    void zoomIn();
}
