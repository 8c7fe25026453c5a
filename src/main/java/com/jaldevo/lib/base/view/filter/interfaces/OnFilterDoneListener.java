/*
 * Filter views call this once a pick is complete. position and positionTitle fit
 * setPositionIndicatorText, so the host page can update the tab and close the menu.
 */
package com.jaldevo.lib.base.view.filter.interfaces;

/**
 * Reports a finished pick in a DropDownMenu filter view: the menu position, the text its tab
 * should show, and the picked values (area id, trade code, registration type, registered capital,
 * founding year, order); a value the menu does not set is "".
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String areaId, String trade, String regType,
                      String regMoney, String regYear, String order);
}
