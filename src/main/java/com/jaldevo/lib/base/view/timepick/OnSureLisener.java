/*
 * Callback that hands the confirmed date of a date dialog back to its caller.
 */
package com.jaldevo.lib.base.view.timepick;

import java.util.Date;

/**
 * Called with the date picked when the user confirms a {@link DatePickDialog}.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
