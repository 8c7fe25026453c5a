/*
 * Receives the confirmed result of a single-choice PanterDialog.
 */
package com.jaldevo.lib.base.view.panterdialog.interfaces;

import com.jaldevo.lib.base.view.panterdialog.PanterDialog;

/**
 * Called when the choice of a single-choice PanterDialog is confirmed, with the chosen row and
 * its text.
 */
public interface OnSingleCallbackConfirmListener {
    /**
     * position indexes the rows given to centeritems, and text is that row's string.
     */
    void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text);
}
