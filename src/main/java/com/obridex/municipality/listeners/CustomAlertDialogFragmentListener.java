/*
 * Callbacks for a dialog's close, positive and negative button clicks.
 */
package com.obridex.municipality.listeners;

public interface CustomAlertDialogFragmentListener {
    void onCloseClicked();
    void onPositiveButtonClicked();
    void onNegativeClicked();
}
