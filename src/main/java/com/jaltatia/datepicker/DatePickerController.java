package com.jaltatia.datepicker;

import java.util.Calendar;

/**
 * What a month view asks of the date picker that holds it.
 */
public interface DatePickerController {
    /**
     * Calendar.MONDAY or another first day of the week.
     */
    int getFirstDayOfWeek();

    /**
     * TPDatePickerDialog.VIEW_TYPE_DAY or VIEW_TYPE_WEEK.
     */
    int getViewType();

    BaseMonthAdapter.CalendarDay getSelectedDay();

    Calendar getToday();

    AbstractDayMessageHandler getDayMessageHandler();

    /**
     * Whether the day lies outside the selectable range (its number is drawn greyed out).
     */
    boolean isDisabledDayTextColor(int year, int month, int day);

    void onDayOfMonthSelected(int year, int month, int day);
}
