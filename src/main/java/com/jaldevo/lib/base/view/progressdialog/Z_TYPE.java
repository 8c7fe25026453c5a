package com.jaldevo.lib.base.view.progressdialog;

/**
 * Kind of loading animation of a {@link ZLoadingDialog}.
 */
public enum Z_TYPE {
    /** a rotating circle */
    ROTATE_CIRCLE
}
