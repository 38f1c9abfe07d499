/*
 * Lets an implementer register and unregister ManagedTarget objects and accept a Bitmap stored
 * under a path.
 */
package com.yalantis.cameramodule.interfaces;

import android.graphics.Bitmap;

import com.yalantis.cameramodule.util.ManagedTarget;

public interface StorageCallback {

    void addTarget(ManagedTarget target);

    void removeTarget(ManagedTarget target);

    void setBitmap(String path, Bitmap bitmap);
}
