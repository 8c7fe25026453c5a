/*
 * A wheel picker for one date and time, or for a pair of dates, built from a layout that holds
 * eight wheels and a weekday label. After construction, init must run before anything else: it
 * looks up the views, shows or hides them by the DateType, fills one value array per wheel from a
 * DatePickerHelper seeded with startDate and yearLimt, and selects the values getToady returns. A
 * change on a wheel reaches onChanged, which rebuilds a day list when a year or month moved,
 * refreshes the weekday label and passes a string built by DateUtils to the listener. The three
 * getters read each wheel's index into its array and format the values through DateUtils.
 */
package com.jaldevo.lib.base.view.timepick;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.timepick.bean.DateType;
import com.jaldevo.lib.base.view.timepick.genview.WheelGeneralAdapter;
import com.jaldevo.lib.base.view.timepick.view.WheelView;

import java.util.Date;

/**
 * 选择两个日期
 */
class TwoDatePicker extends BaseWheelPick {
    private static final String TAG = "WheelPicker";

    /**
     * Public and read only by init and by the DateUtils calls. A null type in the constructor
     * keeps TYPE_ALL. Changing it after init alters what DateUtils receives but not which wheels
     * are shown.
     */
    public DateType type = DateType.TYPE_ALL;


    /**
     * The wheels named two hold the second date. Hour and minute exist only for the first date.
     */
    private WheelView yearView, monthView, dayView, hourView, minuteView, twoyearView, twomonthView, twodayView;
    private TextView weekView;

    /**
     * Both of these are read only in init, where they seed DatePickerHelper, so their setters must
     * be called before init to have any effect.
     */
    private int yearLimt = 5;
    private Date startDate = new Date();

    /**
     * Each array parallels its wheel: item i of a wheel stands for arr[i]. dayArr and twodayArr
     * are replaced whenever their month changes, so any index into them is only valid against the
     * current array.
     */
    private Integer[] yearArr, mothArr, dayArr, hourArr, minutArr, twoyearArr, twomothArr, twodayArr;

    private DatePickerHelper datePicker;
    /**
     * Holds a day value from the first day list, not an index. setChangeDaySelect looks this value
     * up to keep the chosen day when the month changes.
     */
    private int selectDay;


    public TwoDatePicker(Context context, DateType type) {
        super(context);
        if (null != type) {
            this.type = type;
        }
    }

    @Override
    protected int getItemHeight() {
        // dayView is assigned only in init, so this works only after init has run.
        return dayView.getItemHeight();
    }

    @Override
    protected void setData(Object[] data) {

    }

    @Override
    protected String[] convertData(WheelView wheel, Integer[] orginData) {
        // The suffix is chosen by which wheel is passed, compared by identity: year wheels get 年,
        // month wheels 月, day wheels 日, and hour and minute get none. A wheel not known here
        // yields an empty array.
        String[] result;

        if (wheel == yearView) {
            result = datePicker.getDisplayValue(orginData, "年");
        } else if (wheel == monthView) {
            result = datePicker.getDisplayValue(orginData, "月");
        } else if (wheel == dayView) {
            result = datePicker.getDisplayValue(orginData, "日");
        } else if (wheel == hourView) {
            result = datePicker.getDisplayValue(orginData, "");
        } else if (wheel == minuteView) {
            result = datePicker.getDisplayValue(orginData, "");
        } else if (wheel == twoyearView) {
            result = datePicker.getDisplayValue(orginData, "年");
        } else if (wheel == twomonthView) {
            result = datePicker.getDisplayValue(orginData, "月");
        } else if (wheel == twodayView) {
            result = datePicker.getDisplayValue(orginData, "日");
        } else {
            result = new String[0];
        }
        return result;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cbk_wheel_picker;
    }

    /**
     * The views are found by id in the inflated layout, so every field below stays null until this
     * runs. It also builds the helper and the arrays that the getters and onChanged index into.
     */
    public void init() {
        minuteView = (WheelView) findViewById(R.id.pick_time_wheel_minute);
        hourView = (WheelView) findViewById(R.id.pick_time_wheel_hour);
        weekView = (TextView) findViewById(R.id.pick_time_wheel_week);
        dayView = (WheelView) findViewById(R.id.pick_time_wheel_day);
        monthView = (WheelView) findViewById(R.id.pick_time_wheel_month);
        yearView = (WheelView) findViewById(R.id.pick_time_wheel_year);
        twodayView = (WheelView) findViewById(R.id.pick_time_wheel_twoday);
        twomonthView = (WheelView) findViewById(R.id.pick_time_wheel_twomonth);
        twoyearView = (WheelView) findViewById(R.id.pick_time_wheel_twoyear);
        // Only visibility changes here: every wheel still exists and keeps a value. For example,
        // TYPE_TWO_YM shows year, month, second year and second month. Any type without a case
        // keeps the visibility the layout gives.
        switch (type) {
            case TYPE_ALL:
                minuteView.setVisibility(View.VISIBLE);
                hourView.setVisibility(View.VISIBLE);
                weekView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.GONE);
                break;
            case TYPE_YMDHM:
                minuteView.setVisibility(View.VISIBLE);
                hourView.setVisibility(View.VISIBLE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.GONE);
                break;
            case TYPE_YMDH:
                minuteView.setVisibility(View.GONE);
                hourView.setVisibility(View.VISIBLE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.GONE);
                break;
            case TYPE_YMD:
                minuteView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.GONE);
                break;
            case TYPE_HM:
                minuteView.setVisibility(View.VISIBLE);
                hourView.setVisibility(View.VISIBLE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                yearView.setVisibility(View.GONE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.GONE);
                break;
            case TYPE_TWO_YMD:
                minuteView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.VISIBLE);
                twomonthView.setVisibility(View.VISIBLE);
                twoyearView.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_YM:
                minuteView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                monthView.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.VISIBLE);
                twoyearView.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_Y:
                minuteView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                weekView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                yearView.setVisibility(View.VISIBLE);
                twodayView.setVisibility(View.GONE);
                twomonthView.setVisibility(View.GONE);
                twoyearView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // A fresh helper is built on each call, from whatever startDate and yearLimt hold at that
        // moment. The second-date arrays come from separate gen calls, so each day list can be
        // replaced without touching the other.
        datePicker = new DatePickerHelper();
        datePicker.setStartDate(startDate, yearLimt);
        dayArr = datePicker.genDay();
        yearArr = datePicker.genYear();
        mothArr = datePicker.genMonth();
        hourArr = datePicker.genHour();
        minutArr = datePicker.genMinut();
        twodayArr = datePicker.genDay();
        twoyearArr = datePicker.genYear();
        twomothArr = datePicker.genMonth();
        weekView.setText(datePicker.getDisplayStartWeek());


        // Listeners and data are set on all eight wheels, hidden ones included, because the
        // getters and onChanged read every wheel whatever the type.
        setWheelListener(yearView, yearArr, false);
        setWheelListener(monthView, mothArr, true);
        setWheelListener(dayView, dayArr, true);
        setWheelListener(hourView, hourArr, true);
        setWheelListener(minuteView, minutArr, true);
        setWheelListener(twoyearView, twoyearArr, false);
        setWheelListener(twomonthView, twomothArr, true);
        setWheelListener(twodayView, twodayArr, true);


        // Each wheel is positioned by value: the helper's value for the current year, month and so
        // on is looked up in that wheel's array to get an index.
        yearView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.YEAR), yearArr));
        monthView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.MOTH), mothArr));
        dayView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.DAY), dayArr));


        hourView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.HOUR), hourArr));
        minuteView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.MINUTE), minutArr));

        twoyearView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.YEAR), twoyearArr));
        twomonthView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.MOTH), twomothArr));
        twodayView.setCurrentItem(datePicker.findIndextByValue(datePicker.getToady(DatePickerHelper.Type.DAY), twodayArr));

    }

    /**
     * 获取所选的两个日期
     */
    public String getSelectDate() {
        // All six values are read whatever the type. Choosing which of them matter is left to
        // DateUtils.getTwoDate, which receives the type.
        int currentYear = yearArr[yearView.getCurrentItem()];
        int currentMonth = mothArr[monthView.getCurrentItem()];
        int currentDay = dayArr[dayView.getCurrentItem()];

        int currentTwoYear = twoyearArr[twoyearView.getCurrentItem()];
        int currentTwoMonth = twomothArr[twomonthView.getCurrentItem()];
        int currentTwoDay = twodayArr[twodayView.getCurrentItem()];


        return DateUtils.getTwoDate(type, currentYear, currentMonth, currentDay,
                currentTwoYear, currentTwoMonth, currentTwoDay);
    }

    /**
     * 获取开始日期
     */
    public String getStartYear() {
        // Gathers the same six values as getSelectDate, but formats them through
        // DateUtils.getFirstYear.
        int currentYear = yearArr[yearView.getCurrentItem()];
        int currentMonth = mothArr[monthView.getCurrentItem()];
        int currentDay = dayArr[dayView.getCurrentItem()];

        int currentTwoYear = twoyearArr[twoyearView.getCurrentItem()];
        int currentTwoMonth = twomothArr[twomonthView.getCurrentItem()];
        int currentTwoDay = twodayArr[twodayView.getCurrentItem()];


        return DateUtils.getFirstYear(type, currentYear, currentMonth, currentDay,
                currentTwoYear, currentTwoMonth, currentTwoDay);
    }

    /**
     * 获取结束日期
     */
    public String getEndYear() {
        // Gathers the same six values again and formats them through DateUtils.getSecondYear.
        int currentYear = yearArr[yearView.getCurrentItem()];
        int currentMonth = mothArr[monthView.getCurrentItem()];
        int currentDay = dayArr[dayView.getCurrentItem()];

        int currentTwoYear = twoyearArr[twoyearView.getCurrentItem()];
        int currentTwoMonth = twomothArr[twomonthView.getCurrentItem()];
        int currentTwoDay = twodayArr[twodayView.getCurrentItem()];


        return DateUtils.getSecondYear(type, currentYear, currentMonth, currentDay,
                currentTwoYear, currentTwoMonth, currentTwoDay);
    }


    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {

    }


    /**
     * Runs with the wheel that moved. All six values are read before any day list is rebuilt, so a
     * rebuild must be followed by a fresh read of its day wheel.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentYear = yearArr[yearView.getCurrentItem()];
        int currentMonth = mothArr[monthView.getCurrentItem()];
        int currentDay = dayArr[dayView.getCurrentItem()];

        int currentTwoYear = twoyearArr[twoyearView.getCurrentItem()];
        int currentTwoMonth = twomothArr[twomonthView.getCurrentItem()];
        int currentTwoDay = twodayArr[twodayView.getCurrentItem()];

        // A year or month change rebuilds the first date's day list for that month. Other wheels
        // only record the day, so the rebuild can try to keep it. selectDay stays 0 until one of
        // those other wheels has fired. A change of the second year or month rebuilds the second
        // day list, keeping its day when that month has it.
        if (wheel == yearView || wheel == monthView) {
            setChangeDaySelect(currentYear, currentMonth);
            // Read again because the rebuild replaced dayArr and may have moved the wheel. For
            // example, with selectDay 31 and a move to a month whose list lacks 31, the lookup
            // returns -1, so the wheel goes to item 0 and currentDay becomes dayArr[0].
            currentDay = dayArr[dayView.getCurrentItem()];
        } else {
            // This branch also runs for hour, minute and every second-date wheel, and each time it
            // stores the first date's day.
            selectDay = currentDay;
        }
        if (wheel == twoyearView || wheel == twomonthView) {
            setChangeTwoDaySelect(currentTwoYear, currentTwoMonth, currentTwoDay);
            // Same reason as above: twodayArr was replaced, so the value read before the rebuild
            // may no longer match the wheel.
            currentTwoDay = twodayArr[twodayView.getCurrentItem()];
        }
        // The weekday follows only the first date, so changes on the second-date wheels or on hour
        // and minute leave the label as it is.
        if (wheel == yearView || wheel == monthView || wheel == dayView) {
            weekView.setText(datePicker.getDisplayWeek(currentYear, currentMonth, currentDay));
        }

        // The listener is optional. It receives the same combined string that getSelectDate would
        // build, using the day values read after any rebuild.
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(DateUtils.getTwoDate(type, currentYear, currentMonth, currentDay, currentTwoYear,
                    currentTwoMonth, currentTwoDay));
        }
    }

    /**
     * Builds the day list for the given year and month, then pushes the new labels into the
     * existing adapter. The cast requires the adapter to be a WheelGeneralAdapter. The kept day is
     * selectDay, not the wheel's current value, and a day missing from the new list falls back to
     * item 0.
     */
    private void setChangeDaySelect(int year, int month) {
        dayArr = datePicker.genDay(year, month);
        ((WheelGeneralAdapter) dayView.getViewAdapter()).setData(convertData(dayView, dayArr));
        int daySelect = datePicker.findIndextByValue(selectDay, dayArr);
        if (daySelect == -1) {
            dayView.setCurrentItem(0);
        } else {
            dayView.setCurrentItem(daySelect);
        }
    }

    /**
     * Unlike the first-date version, this one keeps the day its caller passes in, which was read
     * before the rebuild. If the new list lacks that day, the wheel goes to item 0.
     */
    private void setChangeTwoDaySelect(int year, int month, int day) {
        twodayArr = datePicker.genDay(year, month);
        ((WheelGeneralAdapter) twodayView.getViewAdapter()).setData(convertData(twodayView, twodayArr));
        int daySelect = datePicker.findIndextByValue(day, twodayArr);
        twodayView.setCurrentItem(daySelect == -1 ? 0 : daySelect);
    }


    /**
     * Only one listener is held. Each call to the setter replaces it, and null turns notification
     * off, since onChanged checks for null.
     */
    private OnTwoChangeLisener onChangeLisener;

    public void setOnChangeLisener(OnTwoChangeLisener listener) {

        this.onChangeLisener = listener;
    }


    /**
     * Has effect only when called before init, which copies the date into the helper.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Like setStartDate, this is read only by init, so it must be set before init runs.
     */
    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }


}
