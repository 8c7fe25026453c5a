/*
 * Builds the value arrays for date and time wheels around one start date and turns them into row
 * texts. setStartDate fixes the shared startCalendar and year span. genYear, the no-argument
 * genDay and getToady read both, so setStartDate should come first; without it they use the moment
 * the helper was made and a span of 5. findIndextByValue finds a value's row in a generated array,
 * and getDisplayValue turns the same array into row texts, so one index names the same row in
 * both.
 */
package com.jaldevo.lib.base.view.timepick;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Values of the date wheels around a start date: the years from yearLimit years before to
 * yearLimit years after its year, months 1 to 12, the days of a month, hours 0 to 23 and minutes
 * 0 to 59, plus the row texts and week day labels.
 */
public class DatePickerHelper {

    /** Field of the start date read by {@link #getToady(Type)}. */
    public enum Type {
        YEAR, MOTH, DAY, HOUR, MINUTE
    }

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Read by every method that depends on the start date; only setStartDate changes it after
     * construction.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private int yearLimit = 5;

    /**
     * The date the wheels start on (null: now) and how many years are offered on each side of it.
     */
    public void setStartDate(Date startDate, int yearLimit) {
        startCalendar.setTime(startDate != null ? startDate : new Date());
        // A negative span is treated as 0, which leaves the start year alone on the wheel.
        this.yearLimit = Math.max(0, yearLimit);
    }

    public Integer[] genYear() {
        // With start year 2024 and yearLimit 5, first is 2019 and the range ends at 2029, giving
        // 11 years.
        int first = startCalendar.get(Calendar.YEAR) - yearLimit;
        return range(first, first + yearLimit * 2);
    }

    public Integer[] genMonth() {
        return range(1, 12);
    }

    /**
     * Days of the start date's month.
     */
    public Integer[] genDay() {
        return genDay(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Days of a month (1 to 12) of a year.
     */
    public Integer[] genDay(int year, int month) {
        // clear() and day 1 make the computed date the first of the asked month, so no current day
        // such as the 31st can push February into March before the maximum is read, e.g.
        // genDay(2024, 2) gives 1 to 29. Calendar is lenient, so month 13 is read as January of
        // the next year.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public Integer[] genHour() {
        return range(0, 23);
    }

    public Integer[] genMinut() {
        return range(0, 59);
    }

    /**
     * A field of the start date (the month 1 to 12).
     */
    public int getToady(Type type) {
        switch (type) {
            case YEAR:
                return startCalendar.get(Calendar.YEAR);
            case MOTH:
                // Calendar months start at 0, hence the shift to 1 to 12.
                return startCalendar.get(Calendar.MONTH) + 1;
            case DAY:
                return startCalendar.get(Calendar.DAY_OF_MONTH);
            case HOUR:
                return startCalendar.get(Calendar.HOUR_OF_DAY);
            case MINUTE:
                return startCalendar.get(Calendar.MINUTE);
            default:
                return 0;
        }
    }

    /**
     * Index of a value in the array, or -1 when it is not there.
     */
    public int findIndextByValue(int value, Integer[] arr) {
        if (arr == null) {
            return -1;
        }
        for (int i = 0; i < arr.length; i++) {
            // arr[i] == value unboxes the Integer, so entries compare by number and not by
            // reference; null entries are skipped so unboxing cannot throw.
            if (arr[i] != null && arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Row texts: each value with at least two digits and the suffix, e.g. "05月".
     */
    public String[] getDisplayValue(Integer[] values, String suffix) {
        if (values == null) {
            return new String[0];
        }
        String unit = suffix == null ? "" : suffix;
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // %02d only pads; it never cuts, so 7 becomes "07" and 2024 stays "2024".
            texts[i] = String.format(Locale.CHINA, "%02d", values[i]) + unit;
        }
        return texts;
    }

    /**
     * Week day of the start date, e.g. "星期一".
     */
    public String getDisplayStartWeek() {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives indexes 0
        // to 6 of WEEK_DAYS, which starts with Sunday.
        return WEEK_DAYS[startCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * Week day of a date (month 1 to 12).
     */
    public String getDisplayWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar is lenient, so a day past the month's end rolls on, e.g. (2023, 2, 30) is read
        // as 2 March 2023.
        c.set(year, month - 1, day);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    private static Integer[] range(int from, int to) {
        // Both ends are inclusive, e.g. range(1, 12) has 12 entries; to below from gives an empty
        // array rather than a negative size.
        Integer[] values = new Integer[Math.max(0, to - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }
}
