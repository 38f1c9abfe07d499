/*
 * Deletes the file at a given path through java.io.File and returns nothing to the caller.
 */
package com.yalantis.cameramodule.util;

import java.io.File;

public class PhotoUtil {

    public static void deletePhoto(String path) {
        File file = new File(path);
        file.delete();
    }
}
