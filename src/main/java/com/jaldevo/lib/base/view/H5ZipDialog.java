/*
 * Non-cancellable progress dialog with three optional text lines: hint, version and tip. All three
 * start hidden. Each chained setter shows its line only when the text is non-empty, and the caller
 * must dismiss the dialog itself.
 */
package com.jaldevo.lib.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

/**
 * Progress dialog shown while an H5 resource zip is downloaded and unpacked: a spinner with a
 * hint line, the version being installed and a note (empty lines are hidden). It cannot be
 * cancelled by the user; the download code dismisses it when done.
 */
public class H5ZipDialog extends Dialog {

    private final TextView mTvHint;
    private final TextView mTvVersion;
    private final TextView mTvTip;

    public H5ZipDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.base_dialog_h5_zip);
        // Back presses are ignored as well as outside touches, so dismiss is the only way to close
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTvHint = findViewById(R.id.base_h5zip_hint);
        mTvVersion = findViewById(R.id.base_h5zip_version);
        mTvTip = findViewById(R.id.base_h5zip_tip);
        // Every line starts hidden until a setter gives it text.
        setLine(mTvHint, null);
        setLine(mTvVersion, null);
        setLine(mTvTip, null);
    }

    public H5ZipDialog setHintText(String text) {
        setLine(mTvHint, text);
        return this;
    }

    public H5ZipDialog setVersionText(String text) {
        setLine(mTvVersion, text);
        return this;
    }

    public H5ZipDialog setTipText(String text) {
        setLine(mTvTip, text);
        return this;
    }

    private static void setLine(TextView textView, String text) {
        textView.setText(text);
        // GONE rather than INVISIBLE, so a hidden line takes no space and the dialog shrinks
        // around the lines that are shown.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
