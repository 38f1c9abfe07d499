/*
 * Writes a Bitmap to a file path as JPEG at quality 90 on an AsyncTask background thread, then
 * reports the path to a PhotoSavedListener on the main thread. doInBackground sets the saved flag
 * and onPostExecute reads it, so the listener hears only about runs whose FileOutputStream opened.
 * The listener always receives null as the picture URL.
 */
package com.yalantis.cameramodule.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yalantis.cameramodule.interfaces.PhotoSavedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class SavingBitmapTask extends AsyncTask<Void, Void, Void> {

    private Bitmap bitmap;
    private String path;
    private PhotoSavedListener callback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute only
     * after doInBackground has returned, so the read sees the write.
     */
    private boolean saved;

    public SavingBitmapTask(Bitmap bitmap, String path, PhotoSavedListener callback) {

        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream fos = null;
        try {
            // Write the bitmap into file
            fos = new FileOutputStream(new File(path));
            // A null or recycled bitmap is skipped, which leaves the just-opened file empty, and
            // saved is still set to true below.
            if (bitmap != null && !bitmap.isRecycled()) {

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            saved = true;

        } catch (FileNotFoundException e) {

            Timber.e(e, "File not found: " + e.getMessage());
        } finally {

            // The stream is closed in finally so the file handle is released even when opening or
            // compressing fails.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

                Timber.e(e, e.getMessage());
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Reported only when the file could be opened.
        if (callback != null && saved) {
            callback.photoSaved(path, null);
        }
    }
}
