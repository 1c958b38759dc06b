/*
 * Callbacks reporting a choice of camera, image or document.
 */
package com.obridex.municipality.listeners;

public interface FileTypeSelectBSDFEventsListener {
    void onCameraSelected();

    void onImageSelected();

    void onDocumentSelected();

}
