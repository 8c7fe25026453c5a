/*
 * Holds the row texts of a wheel and tells registered observers when they are replaced. An
 * attached WheelView can then re-check its current row and redraw.
 */
package com.jaldevo.lib.base.view.timepick.genview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Texts of the rows of a {@link com.jaldevo.lib.base.view.timepick.view.WheelView}.
 * {@link #setData(String[])} replaces them and redraws the wheel.
 */
public class WheelGeneralAdapter {

    private final DataSetObservable observable = new DataSetObservable();
    private String[] data;

    public WheelGeneralAdapter(String[] data) {
        // A null array is stored as an empty one, so getItemsCount and getItemText never meet
        // null.
        this.data = data != null ? data : new String[0];
    }

    public void setData(String[] data) {
        this.data = data != null ? data : new String[0];
        // Observers run before setData returns; WheelView's observer may move its current item and
        // call its change listeners in that time.
        observable.notifyChanged();
    }

    public int getItemsCount() {
        return data.length;
    }

    /**
     * Text of a row, or "" for an index out of range.
     */
    public String getItemText(int index) {
        return index >= 0 && index < data.length ? data[index] : "";
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
