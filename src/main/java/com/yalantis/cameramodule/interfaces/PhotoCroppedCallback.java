/*
 * Receives a cropped Bitmap with the source image width and height and a RectF of coordinates.
 */
package com.yalantis.cameramodule.interfaces;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface PhotoCroppedCallback {

    void onPhotoCropped(int imageWidth, int imageHeight, Bitmap bitmap, RectF coords);
}
