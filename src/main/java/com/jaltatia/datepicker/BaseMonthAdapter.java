/*
 * Supplies one SimpleMonthView per month for a RecyclerView of the picker. setRange must run first
 * to fix the first month and the count. Positions and year/month pairs convert both ways by
 * counting months from that first month. Each view shares the one controller. Months are 0-based
 * as in Calendar.
 */
package com.jaltatia.datepicker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

/**
 * The months of the date picker, one SimpleMonthView each, from the first month of the range to
 * the last.
 */
public class BaseMonthAdapter extends RecyclerView.Adapter<BaseMonthAdapter.MonthViewHolder> {
    private final DatePickerController controller;
    /**
     * Until setRange runs, all three fields are 0, so the list is empty.
     */
    private int startYear;
    private int startMonth;
    private int monthCount;

    public BaseMonthAdapter(DatePickerController controller) {
        this.controller = controller;
    }

    /**
     * Sets the range of months shown, both ends included.
     */
    public void setRange(Calendar start, Calendar end) {
        startYear = start.get(Calendar.YEAR);
        startMonth = start.get(Calendar.MONTH);
        // Months from start to end: with start year Y month 10 and end year Y+1 month 1, this
        // gives 12 + 1 - 10 = 3.
        int endIndex = (end.get(Calendar.YEAR) - startYear) * 12 + end.get(Calendar.MONTH) - startMonth;
        // That example gives 4 months, both ends included. An end before the start still yields
        // one month.
        monthCount = Math.max(endIndex + 1, 1);
        notifyDataSetChanged();
    }

    public int getPositionOf(int year, int month) {
        int position = (year - startYear) * 12 + month - startMonth;
        // Dates outside the range are clamped to the first or last month rather than giving an
        // invalid position.
        return Math.max(0, Math.min(position, monthCount - 1));
    }

    public int getYearAt(int position) {
        // With startMonth 10 and position 3, 13 / 12 adds one year and 13 % 12 gives month 1.
        return startYear + (startMonth + position) / 12;
    }

    public int getMonthAt(int position) {
        return (startMonth + position) % 12;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is built in code with no attribute set and shares the adapter's controller.
        SimpleMonthView view = new SimpleMonthView(parent.getContext(), null, controller);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        // Views are recycled, so the month is set again on every bind.
        holder.monthView.setMonthParams(getYearAt(position), getMonthAt(position));
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    static class MonthViewHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        MonthViewHolder(SimpleMonthView monthView) {
            super(monthView);
            this.monthView = monthView;
        }
    }

    /**
     * A day: year, month (from 0, as Calendar) and day of the month.
     */
    public static class CalendarDay {
        /**
         * The fields are stored as given, with no check that the day exists.
         */
        private int year;
        private int month;
        private int day;

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public boolean isSameDay(int year, int month, int day) {
            return this.year == year && this.month == month && this.day == day;
        }
    }
}
