/*
 * Bottom action sheet dialog fragment. The Builder packs the title, button texts and outside-touch
 * flag into fragment arguments, so they survive recreation. The listener is handed over through a
 * field and is not saved with the fragment. onCreateView builds one button per title, with 1 px
 * lines between them, and onStart configures the window. Every exit path (a button, the cancel
 * button, back or an outside touch) goes through the mReported flag, so the listener hears at most
 * one outcome per sheet.
 */
package com.jaldevo.lib.base.view.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jaldevo.lib.base.R;

/**
 * Bottom action sheet: an optional title, one button per "other" title and a cancel button, built
 * through createBuilder(...).show(). The listener hears exactly one outcome per sheet: a button
 * press gives onOtherButtonClick(sheet, index); the cancel button, back or a touch outside (when
 * allowed) gives onDismiss(sheet, true).
 */
public class ActionSheet extends DialogFragment {

    /**
     * Argument keys shared by Builder.show, which writes them, and onCreateView and onStart, which
     * read them.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    /**
     * Set directly by Builder.show and never saved, so a fragment rebuilt by the system starts
     * with it null.
     */
    private ActionSheetListener mListener;
    /**
     * Set by the first outcome reported; every later path sees it and stays silent.
     */
    private boolean mReported;

    public ActionSheet() {
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_style);
        // A sheet restored by the system has lost its listener; it has no one to answer to.
        if (savedInstanceState != null && mListener == null) {
            // Marking the sheet as reported means the dismissal of a restored sheet triggers no
            // callback.
            mReported = true;
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without arguments, an empty bundle makes every lookup return null or false, so the sheet
        // shows no title and no buttons.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View root = inflater.inflate(R.layout.base_action_sheet, container, false);

        TextView tvTitle = root.findViewById(R.id.base_sheet_title);
        String title = args.getString(ARG_TITLE);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        LinearLayout buttons = root.findViewById(R.id.base_sheet_buttons);
        String[] others = args.getStringArray(ARG_OTHER_TITLES);
        if (others != null) {
            for (int i = 0; i < others.length; i++) {
                // Lines go only between buttons: three titles give two 1 px lines.
                if (i > 0) {
                    View line = new View(inflater.getContext());
                    line.setBackgroundColor(0xFFF2F3F5);
                    buttons.addView(line, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                TextView button = (TextView) inflater.inflate(R.layout.base_item_bottom_menu, buttons, false);
                button.setText(others[i]);
                // A final copy of the loop index, so each click listener reports its own button's
                // position.
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet closes first; the flag then stops a second quick tap from
                        // reporting again.
                        dismissAllowingStateLoss();
                        if (!mReported) {
                            mReported = true;
                            if (mListener != null) {
                                mListener.onOtherButtonClick(ActionSheet.this, index);
                            }
                        }
                    }
                });
                buttons.addView(button);
            }
        }

        TextView tvCancel = root.findViewById(R.id.base_sheet_cancel);
        String cancelTitle = args.getString(ARG_CANCEL_TITLE);
        // An empty or missing cancel title keeps the text already in the layout.
        if (!TextUtils.isEmpty(cancelTitle)) {
            tvCancel.setText(cancelTitle);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Dismissing does not pass through onCancel, so the cancel button reports its
                // cancel here.
                reportCancel();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The outside-touch flag defaults to false. It is set in onStart because the dialog exists
        // by then.
        getDialog().setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, false));
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.searchDialogAnim);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside touches arrive here, and both are reported as a cancel.
        reportCancel();
    }

    private void reportCancel() {
        if (mReported) {
            return;
        }
        mReported = true;
        if (mListener != null) {
            mListener.onDismiss(this, true);
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {

        private final FragmentManager mFragmentManager;
        private String mTitle;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.mFragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(String title) {
            this.mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * A fresh sheet is created on each call, and all of them are added under the same tag,
         * "ActionSheet".
         */
        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, mTitle);
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            // The listener goes straight onto the field, because a listener object cannot be
            // placed in the arguments bundle.
            sheet.mListener = mListener;
            sheet.show(mFragmentManager, "ActionSheet");
            return sheet;
        }
    }
}
