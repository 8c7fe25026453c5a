/*
 * Lists the wheel layouts a date picker can show; the single-date layouts come first, then the
 * two-date range layouts.
 */
package com.jaldevo.lib.base.view.timepick.bean;

/**
 * Which wheels a date picker shows: Y year, M month, D day, H hour, M minute; TYPE_ALL adds the
 * week day, the TYPE_TWO_* types pick a start and an end date.
 */
public enum DateType {
    TYPE_ALL,
    TYPE_YMDHM,
    TYPE_YMDH,
    TYPE_YMD,
    TYPE_HM,
    TYPE_TWO_YMD,
    TYPE_TWO_YM,
    TYPE_TWO_Y
}
