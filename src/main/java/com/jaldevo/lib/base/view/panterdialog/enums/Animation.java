package com.jaldevo.lib.base.view.panterdialog.enums;

/**
 * Window animation of a PanterDialog.
 */
public enum Animation {
    /** slides in from the bottom of the screen */
    SLIDE
}
