/*
 * Declares photo actions keyed by a file URI path, an address string or a list position: deleting,
 * previewing, retaking and adding notes.
 */
package com.yalantis.cameramodule.interfaces;

public interface PhotoActionsCallback {

    void onDeletePhoto(String fileUriPath);

    void onOpenPhotoPreview(String fileUriPath, String address);

    void onDeleteAddressPhotos(String address);

    void onRetake(String address);

    void onAddNote(int position, String address);

    void onDeleteHomePhotos(int position);

}
