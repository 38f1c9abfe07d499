/*
 * Reports a saved photo by its file path and a picture URL string.
 */
package com.yalantis.cameramodule.interfaces;

public interface PhotoSavedListener {

    void photoSaved(String filePath, String pictureUrl);
}
