/*
 * Plain holder pairing a display string with a payload of any type; both fields are public and set
 * directly.
 */
package com.jaldevo.lib.base.view.wheelview;

/**
 * One row of a wheel picker: the text shown and the object handed back when it is picked.
 */
public class BaseWheelViewBean<T> {
    /** text shown in the wheel */
    public String title;
    /** object handed back when this row is picked */
    public T bean;

    public BaseWheelViewBean() {
    }
}
