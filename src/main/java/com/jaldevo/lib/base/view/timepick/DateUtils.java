/*
 * Formats a start and an end date as text for two-date pickers, cutting each to the precision its
 * DateType asks for. All three public methods go through format, so their texts always agree.
 */
package com.jaldevo.lib.base.view.timepick;

import com.jaldevo.lib.base.view.timepick.bean.DateType;

import java.util.Locale;

/**
 * Texts of the two dates of a {@link TwoDatePicker}. The precision follows the type:
 * TYPE_TWO_Y "yyyy", TYPE_TWO_YM "yyyy-MM", any other type "yyyy-MM-dd". Months are 1 to 12.
 */
public class DateUtils {

    /** between the start and the end date in {@link #getTwoDate} */
    private static final String SEPARATOR = " 至 ";

    private DateUtils() {
    }

    /**
     * Both dates, e.g. "2023-01-05 至 2023-02-10".
     */
    public static String getTwoDate(DateType type, int year, int month, int day,
                                    int twoYear, int twoMonth, int twoDay) {
        // Both halves use the same type, so under TYPE_TWO_YM the day arguments are ignored and
        // the text reads e.g. "2023-01 至 2023-02".
        return format(type, year, month, day) + SEPARATOR + format(type, twoYear, twoMonth, twoDay);
    }

    /**
     * The first (start) date.
     */
    public static String getFirstYear(DateType type, int year, int month, int day,
                                      int twoYear, int twoMonth, int twoDay) {
        // The end date arguments are not read; the parameter list matches the other two methods,
        // so callers pass the same six values to all three.
        return format(type, year, month, day);
    }

    /**
     * The second (end) date.
     */
    public static String getSecondYear(DateType type, int year, int month, int day,
                                       int twoYear, int twoMonth, int twoDay) {
        return format(type, twoYear, twoMonth, twoDay);
    }

    private static String format(DateType type, int year, int month, int day) {
        if (type == DateType.TYPE_TWO_Y) {
            // %04d zero-pads the year, e.g. 987 becomes "0987"; months and days pad to two digits.
            return String.format(Locale.CHINA, "%04d", year);
        }
        if (type == DateType.TYPE_TWO_YM) {
            return String.format(Locale.CHINA, "%04d-%02d", year, month);
        }
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }
}
