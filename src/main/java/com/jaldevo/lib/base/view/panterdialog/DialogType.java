/*
 * Selects which content PanterDialog's build step fills in.
 */
package com.jaldevo.lib.base.view.panterdialog;

/**
 * Layout of a {@link PanterDialog}: a title, message and buttons, or a centred single-choice list
 * confirmed with the positive button.
 */
public enum DialogType {
    STANDARD,
    CENTERSINGLECHOICE
}
