/*
 * The single callback for either PanterDialog button, handed the dialog whose button was pressed.
 */
package com.jaldevo.lib.base.view.panterdialog.interfaces;

import com.jaldevo.lib.base.view.panterdialog.PanterDialog;

/**
 * Called when a button of a PanterDialog is pressed; the dialog closes right after.
 */
public interface OnDialogClickListener {
    void onDialogButtonClicked(PanterDialog dialog);
}
