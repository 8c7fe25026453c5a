/*
 * Callback receiving the combined text of two picked dates on each change.
 */
package com.jaldevo.lib.base.view.timepick;

/**
 * Told of the two dates on a {@link TwoDatePicker}'s wheels (as one text) whenever a wheel moves.
 */
public interface OnTwoChangeLisener {
    void onChanged(String twoDates);
}
