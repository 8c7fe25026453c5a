/*
 * Shows a bottom-aligned Dialog of date and time wheels, built lazily on the first show(). build
 * inflates the layout, applyType hides the wheels the type leaves out, and initWheels fills the
 * year, month, day, hour and minute wheels from the start date. Every wheel change goes through
 * one listener. After a year or month change it refills the day wheel, then it redraws the week
 * and message labels and tells the change listener. getSelectDate rebuilds a Date from the wheel
 * positions each time, both for the labels and for the sure button.
 */
package com.jaldevo.lib.base.view.timepick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.timepick.bean.DateType;
import com.jaldevo.lib.base.view.timepick.genview.WheelGeneralAdapter;
import com.jaldevo.lib.base.view.timepick.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog that picks a date and/or time on wheels. {@link #setType(DateType)} chooses the
 * wheels (year, month, day, hour, minute; TYPE_ALL adds the week day; the two-date types pick a
 * single date of the same precision). The wheels start at {@link #setStartDate(Date)} and the
 * years run {@link #setYearLimt(int)} years before and after it. Above the wheels the current
 * choice is shown in {@link #setMessageFormat(String)}. "确定" hands the date picked to the
 * {@link OnSureLisener}; fields without a wheel keep the start date's values, seconds are 0.
 * <p>
 * The window is built in {@link #show()} on the main thread, so a JS bridge thread may call it.
 */
public class DatePickDialog {

    /**
     * Told of the date on the wheels whenever a wheel moves.
     */
    public interface OnChangeLisener {
        void onChanged(Date date);
    }

    private final Context context;
    private String title;
    /**
     * Options read in build and initWheels only take effect before the first show(), because the
     * dialog is then built once and reused. The two listeners are read when they fire and may
     * change at any time.
     */
    private DateType type = DateType.TYPE_ALL;
    private Date startDate = new Date();
    private int yearLimt = 5;
    private String messageFormat;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private Dialog dialog;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    private WheelView hourView;
    private WheelView minuteView;
    private TextView weekView;
    private TextView messageView;
    private int firstYear;
    /**
     * The day numbers of the day wheel's rows, with index i holding i+1; the array is empty until
     * the first updateDays.
     */
    private int[] days = new int[0];
    /** set while the day wheel is refilled, so its own change is not reported twice */
    private boolean updatingDays;

    public DatePickDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        if (type != null) {
            this.type = type;
        }
    }

    public void setStartDate(Date startDate) {
        if (startDate != null) {
            this.startDate = startDate;
        }
    }

    /**
     * Number of years offered before and after the start date's year.
     */
    public void setYearLimt(int yearLimt) {
        // Negative values become 0, which leaves only the start year.
        this.yearLimt = Math.max(0, yearLimt);
    }

    /**
     * SimpleDateFormat pattern of the line showing the current choice; null shows no line.
     */
    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        this.onChangeLisener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        this.onSureLisener = listener;
    }

    public void show() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // The dialog is built once and reused, so a second show() after dismissal shows
                // the same wheels in their last positions.
                if (dialog == null) {
                    dialog = build();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        };
        // On the main thread the dialog shows at once; from any other thread the same work is
        // posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    private Dialog build() {
        final Dialog d = new Dialog(context, R.style.dialog_style);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_date_pick_dialog, null, false);
        ((TextView) root.findViewById(R.id.date_pick_title)).setText(title == null ? "" : title);
        messageView = root.findViewById(R.id.date_pick_message);
        messageView.setVisibility(TextUtils.isEmpty(messageFormat) ? View.GONE : View.VISIBLE);
        yearView = root.findViewById(R.id.pick_time_wheel_year);
        monthView = root.findViewById(R.id.pick_time_wheel_month);
        dayView = root.findViewById(R.id.pick_time_wheel_day);
        hourView = root.findViewById(R.id.pick_time_wheel_hour);
        minuteView = root.findViewById(R.id.pick_time_wheel_minute);
        weekView = root.findViewById(R.id.pick_time_wheel_week);
        // These two-date wheels of the layout are never used here; the TYPE_TWO types pick one
        // date on the normal wheels.
        root.findViewById(R.id.pick_time_wheel_twoyear).setVisibility(View.GONE);
        root.findViewById(R.id.pick_time_wheel_twomonth).setVisibility(View.GONE);
        root.findViewById(R.id.pick_time_wheel_twoday).setVisibility(View.GONE);
        // applyType needs the views found above, and initWheels fills them before the dialog is
        // ever shown.
        applyType();
        initWheels();

        root.findViewById(R.id.date_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        root.findViewById(R.id.date_pick_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener gets the date on the wheels at
                // the moment of the tap, including hidden wheels that still hold the start values.
                d.dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.searchDialogAnim);
        }
        return d;
    }

    /**
     * Shows the wheels of the type; the others stay hidden but keep the start date's values.
     */
    private void applyType() {
        boolean year = false;
        boolean month = false;
        boolean day = false;
        boolean week = false;
        boolean hour = false;
        boolean minute = false;
        // The switch decides which wheels show; the default case, for any other type, hides them
        // all.
        switch (type) {
            case TYPE_ALL:
                year = month = day = week = hour = minute = true;
                break;
            case TYPE_YMDHM:
                year = month = day = hour = minute = true;
                break;
            case TYPE_YMDH:
                year = month = day = hour = true;
                break;
            case TYPE_YMD:
            case TYPE_TWO_YMD:
                year = month = day = true;
                break;
            case TYPE_HM:
                hour = minute = true;
                break;
            case TYPE_TWO_YM:
                year = month = true;
                break;
            case TYPE_TWO_Y:
                year = true;
                break;
            default:
                break;
        }
        yearView.setVisibility(year ? View.VISIBLE : View.GONE);
        monthView.setVisibility(month ? View.VISIBLE : View.GONE);
        dayView.setVisibility(day ? View.VISIBLE : View.GONE);
        weekView.setVisibility(week ? View.VISIBLE : View.GONE);
        hourView.setVisibility(hour ? View.VISIBLE : View.GONE);
        minuteView.setVisibility(minute ? View.VISIBLE : View.GONE);
    }

    private void initWheels() {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        int startYear = start.get(Calendar.YEAR);
        firstYear = startYear - yearLimt;

        // Years start at firstYear, with 2 * yearLimt + 1 of them. A start in 2024 with yearLimt 5
        // gives 2019 to 2029, with the start year at index 5.
        String[] yearTexts = new String[yearLimt * 2 + 1];
        for (int i = 0; i < yearTexts.length; i++) {
            yearTexts[i] = (firstYear + i) + "年";
        }
        yearView.setViewAdapter(new WheelGeneralAdapter(yearTexts));
        yearView.setCyclic(false);
        monthView.setViewAdapter(new WheelGeneralAdapter(numberTexts(1, 12, "月")));
        // The month, day, hour and minute wheels wrap around; the year wheel stops at its ends.
        monthView.setCyclic(true);
        dayView.setViewAdapter(new WheelGeneralAdapter(new String[0]));
        dayView.setCyclic(true);
        hourView.setViewAdapter(new WheelGeneralAdapter(numberTexts(0, 23, "")));
        hourView.setCyclic(true);
        minuteView.setViewAdapter(new WheelGeneralAdapter(numberTexts(0, 59, "")));
        minuteView.setCyclic(true);

        yearView.setCurrentItem(startYear - firstYear);
        // The row index equals the calendar value. Months are 0-based and shown as 01 to 12; hours
        // and minutes are shown from 00.
        monthView.setCurrentItem(start.get(Calendar.MONTH));
        updateDays(start.get(Calendar.DAY_OF_MONTH));
        hourView.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
        minuteView.setCurrentItem(start.get(Calendar.MINUTE));
        // Positions and labels are set before the listener is added below, and with notify false,
        // so the change listener is not called for the start date.
        updateLabels(false);

        WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (updatingDays) {
                    return;
                }
                if (wheel == yearView || wheel == monthView) {
                    // A year or month change refills the day wheel and keeps the old day number,
                    // so a day of 31 becomes 28 or 29 when February is chosen.
                    updateDays(days.length == 0 ? 1 : days[dayView.getCurrentItem()]);
                }
                updateLabels(true);
            }
        };
        yearView.addChangingListener(listener);
        monthView.addChangingListener(listener);
        dayView.addChangingListener(listener);
        hourView.addChangingListener(listener);
        minuteView.addChangingListener(listener);
    }

    /**
     * Fills the day wheel for the chosen year and month, keeping the day (or the month's last day
     * if it is shorter).
     */
    private void updateDays(int keepDay) {
        // clear() drops the current time, so only the chosen year and month decide the month's
        // length.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, firstYear + yearView.getCurrentItem());
        c.set(Calendar.MONTH, monthView.getCurrentItem());
        c.set(Calendar.DAY_OF_MONTH, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new int[max];
        for (int i = 0; i < max; i++) {
            days[i] = i + 1;
        }
        // The guard is raised around the refill so the shared listener ignores the day wheel's own
        // change; the caller then updates the labels once.
        updatingDays = true;
        dayView.getViewAdapter().setData(numberTexts(1, max, "日"));
        // Clamps the kept day to the month: keepDay 31 in a 30-day month selects index 29, the
        // 30th.
        dayView.setCurrentItem(Math.min(keepDay, max) - 1);
        updatingDays = false;
    }

    private void updateLabels(boolean notify) {
        Date date = getSelectDate();
        // The week label is always filled, even when its view is hidden, and uses Chinese week day
        // names.
        weekView.setText(new SimpleDateFormat("EEEE", Locale.CHINA).format(date));
        if (!TextUtils.isEmpty(messageFormat)) {
            messageView.setText(new SimpleDateFormat(messageFormat, Locale.CHINA).format(date));
        }
        if (notify && onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
    }

    private Date getSelectDate() {
        Calendar c = Calendar.getInstance();
        // Starting from the start date keeps the values of hidden wheels; in TYPE_HM, for example,
        // the date stays the start date's and only the hour and minute change.
        c.setTime(startDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, firstYear + yearView.getCurrentItem());
        c.set(Calendar.MONTH, monthView.getCurrentItem());
        // The index is capped at the last day, and an empty array falls back to day 1, so a wheel
        // position beyond the array is never read.
        int day = days.length == 0 ? 1 : days[Math.min(dayView.getCurrentItem(), days.length - 1)];
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hourView.getCurrentItem());
        c.set(Calendar.MINUTE, minuteView.getCurrentItem());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Each number is zero-padded to two digits and then suffixed; numberTexts(0, 23, "") gives the
     * 24 texts "00" to "23".
     */
    private static String[] numberTexts(int from, int to, String suffix) {
        String[] texts = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            texts[i - from] = String.format(Locale.CHINA, "%02d", i) + suffix;
        }
        return texts;
    }
}
