/*
 * Hosts the month list and serves as the DatePickerController the month views ask. onCreateView
 * builds a weekday header and a RecyclerView over BaseMonthAdapter for the min-to-max range,
 * scrolls to the selected day's month (or the max date's month) and reports the centred month to
 * the scroll listener. Taps come back through onDayOfMonthSelected, which checks the listener's
 * veto, stores the selection, redraws every month and reports it. Setters called before the view
 * exists only store their values for onCreateView to read, while those called afterwards update
 * the live adapter.
 */
package com.jaltatia.datepicker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.util.TPTimeUtils;
import com.melsaro.ipc.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Locale;

/**
 * A date picker shown inside a screen (a fragment added to a container): the months of the
 * allowed range in a scrolling list, days marked as the day message handler says. Tapping a day
 * in range that the listener allows selects it (in week mode, its week) and reports it.
 */
public class TPDatePickerDialog extends Fragment implements DatePickerController {
    public static final int VIEW_TYPE_DAY = 0;
    public static final int VIEW_TYPE_WEEK = 1;

    @IntDef({VIEW_TYPE_DAY, VIEW_TYPE_WEEK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    private OnDateSetListener onDateSetListener;
    private OnMonthRecycleViewScrollListener scrollListener;
    private AbstractDayMessageHandler dayMessageHandler;
    /**
     * Read by each month view through getViewType when it draws.
     */
    private int viewType = VIEW_TYPE_DAY;
    private Calendar minDate;
    private Calendar maxDate;
    private BaseMonthAdapter.CalendarDay selectedDay;
    private RecyclerView monthList;
    private BaseMonthAdapter adapter;
    /**
     * Last position passed to onScrolling, so repeated scroll frames over one month report it
     * once; -1 lets the first month be reported.
     */
    private int lastReportedPosition = -1;

    public TPDatePickerDialog() {
    }

    private Calendar newCalendar() {
        // With no zone set, the zone TPTimeUtils gives is used.
        return new GregorianCalendar(timeZone != null ? timeZone : TPTimeUtils.getTimeZone());
    }

    private Calendar minDate() {
        // With no min set, a fixed default start is built afresh on each call; clear() zeroes the
        // time so it starts at midnight.
        if (minDate == null) {
            Calendar calendar = newCalendar();
            calendar.clear();
            calendar.set(2000, Calendar.JANUARY, 1);
            return calendar;
        }
        return minDate;
    }

    private Calendar maxDate() {
        // With no max set, the range ends at the current moment, read anew on each call.
        return maxDate == null ? newCalendar() : maxDate;
    }

    public TPDatePickerDialog setMinDate(Calendar calendar) {
        minDate = calendar;
        refreshRange();
        return this;
    }

    public TPDatePickerDialog setMaxDate(Calendar calendar) {
        maxDate = calendar;
        refreshRange();
        return this;
    }

    /**
     * Selects the day of the calendar and shows its month.
     */
    public TPDatePickerDialog setCalendar(Calendar calendar) {
        // A null calendar leaves the current selection unchanged.
        if (calendar != null) {
            selectedDay = new BaseMonthAdapter.CalendarDay(calendar);
            // Does nothing before onCreateView, which itself scrolls to the stored selection.
            refreshAndScroll();
        }
        return this;
    }

    public TPDatePickerDialog setTimeInMillis(long timeInMillis) {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return setCalendar(calendar);
    }

    /**
     * Redraws the days after the day message handler's data has come in.
     */
    public void onDataMessageReqComplete() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshRange() {
        if (adapter != null) {
            adapter.setRange(minDate(), maxDate());
        }
    }

    private void refreshAndScroll() {
        // Both are null before onCreateView and after onDestroyView.
        if (adapter == null || monthList == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (selectedDay != null) {
            // Jumps to the selected day's month without a scroll animation.
            monthList.scrollToPosition(adapter.getPositionOf(selectedDay.getYear(), selectedDay.getMonth()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.base_datepicker_background));
        root.addView(createWeekHeader(root), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        monthList = new RecyclerView(inflater.getContext());
        monthList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The range is set before the adapter is attached, so the first layout already spans the
        // full range.
        adapter = new BaseMonthAdapter(this);
        adapter.setRange(minDate(), maxDate());
        monthList.setAdapter(adapter);
        monthList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The month under the list's centre, found the same way onScrollStop's month is.
                int position = centerPosition();
                // Reports only when the centred month changes, not on every scroll frame.
                if (position != RecyclerView.NO_POSITION && position != lastReportedPosition && scrollListener != null) {
                    lastReportedPosition = position;
                    scrollListener.onScrolling(adapter.getYearAt(position), adapter.getMonthAt(position));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle means a fling or drag has fully ended, so the centred month is final.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportScrollStop();
                }
            }
        });
        // Height 0 with weight 1 gives the list all the height left below the header.
        root.addView(monthList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Opens on the selected day's month, or with no selection on the max date's month.
        Calendar shown = selectedDay != null ? null : maxDate();
        int position = selectedDay != null ? adapter.getPositionOf(selectedDay.getYear(), selectedDay.getMonth())
                : adapter.getPositionOf(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH));
        monthList.scrollToPosition(position);
        // Posted so the report runs after the first layout, when the list has children for
        // centerPosition to find.
        monthList.post(this::reportScrollStop);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so later setters and listener calls see null and skip the list.
        monthList = null;
        adapter = null;
    }

    private View createWeekHeader(ViewGroup parent) {
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) Utils.dpToPx(8, parent.getResources());
        header.setPadding(padding, padding, padding, padding);
        // getShortWeekdays is indexed by Calendar's day constants 1 to 7.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Maps column i onto Calendar's 1 to 7 starting at the first day of the week: with
            // Monday (2), i = 0 gives 2 and i = 6 gives 7 % 7 + 1 = 1, Sunday.
            int dayOfWeek = (getFirstDayOfWeek() - 1 + i) % 7 + 1;
            TextView label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(names[dayOfWeek]);
            label.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.base_datepicker_week_text));
            header.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return header;
    }

    private int centerPosition() {
        if (monthList == null || !(monthList.getLayoutManager() instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        // The child at the list's centre point is taken as the current month.
        View center = monthList.findChildViewUnder(monthList.getWidth() / 2f, monthList.getHeight() / 2f);
        if (center != null) {
            return monthList.getChildAdapterPosition(center);
        }
        // When the centre falls between children, the first visible month is used instead.
        return ((LinearLayoutManager) monthList.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private void reportScrollStop() {
        int position = centerPosition();
        // adapter is checked as well, since a posted call can run after onDestroyView.
        if (position != RecyclerView.NO_POSITION && scrollListener != null && adapter != null) {
            scrollListener.onScrollStop(adapter.getYearAt(position), adapter.getMonthAt(position));
        }
    }

    // ---- DatePickerController ----

    @Override
    public int getFirstDayOfWeek() {
        // Fixed, so the header and every month grid start weeks on Monday.
        return Calendar.MONDAY;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public BaseMonthAdapter.CalendarDay getSelectedDay() {
        return selectedDay;
    }

    @Override
    public Calendar getToday() {
        // A new calendar for the current moment in the picker's zone on each call.
        return newCalendar();
    }

    @Override
    public AbstractDayMessageHandler getDayMessageHandler() {
        return dayMessageHandler;
    }

    private static int dayKey(int year, int month, int day) {
        // Orders dates like the dates themselves because month and day stay under 100. Example:
        // year Y, month index 2, day 5 gives Y * 10000 + 205.
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean isDisabledDayTextColor(int year, int month, int day) {
        int key = dayKey(year, month, day);
        Calendar min = minDate();
        Calendar max = maxDate();
        // Compares whole days only, so the time of day in min or max is ignored and both ends are
        // selectable.
        return key < dayKey(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH))
                || key > dayKey(max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The listener can refuse a day; then the selection stays as it was and nothing is
        // reported.
        if (onDateSetListener != null && !onDateSetListener.isAllowDateSet(year, month, day)) {
            return;
        }
        selectedDay = new BaseMonthAdapter.CalendarDay(year, month, day);
        if (adapter != null) {
            // Every month is redrawn, because the old selection can be in another month than the
            // new one.
            adapter.notifyDataSetChanged();
        }
        if (onDateSetListener != null) {
            // Called after the new day is stored, so getSelectedDay already returns it.
            onDateSetListener.onDateSet(this, year, month, day);
        }
    }

    /**
     * Told of the day the user picked (month from 0), after isAllowDateSet let it through.
     */
    public interface OnDateSetListener {
        void onDateSet(TPDatePickerDialog dialog, int year, int month, int day);

        boolean isAllowDateSet(int year, int month, int day);
    }

    /**
     * Told which month is in the middle of the list while it scrolls and when it stops.
     */
    public interface OnMonthRecycleViewScrollListener {
        void onScrolling(int year, int month);

        void onScrollStop(int year, int month);
    }

    /**
     * Builds a picker with its listeners, day marks, first selected day and mode.
     */
    public static class DatePickerAttrsBuilder {
        private OnDateSetListener onDateSetListener;
        private OnMonthRecycleViewScrollListener scrollListener;
        private AbstractDayMessageHandler dayMessageHandler;
        private int viewType = VIEW_TYPE_DAY;
        /**
         * -1 marks year, month and day as not given.
         */
        private int year = -1;
        private int month = -1;
        private int day = -1;

        public DatePickerAttrsBuilder setOnDateSetListener(OnDateSetListener listener) {
            onDateSetListener = listener;
            return this;
        }

        public DatePickerAttrsBuilder setMonthRecycleViewScrollListener(OnMonthRecycleViewScrollListener listener) {
            scrollListener = listener;
            return this;
        }

        public DatePickerAttrsBuilder setDayMessageHandler(AbstractDayMessageHandler handler) {
            dayMessageHandler = handler;
            return this;
        }

        public DatePickerAttrsBuilder setViewType(@ViewType int viewType) {
            this.viewType = viewType;
            return this;
        }

        public DatePickerAttrsBuilder setChoosedYear(int year) {
            this.year = year;
            return this;
        }

        /**
         * Month from 0.
         */
        public DatePickerAttrsBuilder setChoosedMonth(int month) {
            this.month = month;
            return this;
        }

        public DatePickerAttrsBuilder setChoosedDay(int day) {
            this.day = day;
            return this;
        }

        public TPDatePickerDialog build() {
            TPDatePickerDialog dialog = new TPDatePickerDialog();
            dialog.onDateSetListener = onDateSetListener;
            dialog.scrollListener = scrollListener;
            dialog.dayMessageHandler = dayMessageHandler;
            dialog.viewType = viewType;
            // A first selection is set only when all three are given; month counts from 0, so 0
            // passes while year and day must be positive.
            if (year > 0 && month >= 0 && day > 0) {
                dialog.selectedDay = new BaseMonthAdapter.CalendarDay(year, month, day);
            }
            return dialog;
        }
    }

    /**
     * Null until setTimeZone; newCalendar then falls back to TPTimeUtils' zone.
     */
    private TimeZone timeZone;

    /** The zone of the picker's own calendars (today, the range's defaults); the app's zone if none is set. */
    public TPDatePickerDialog setTimeZone(TimeZone timeZone) {
        // Applies to calendars made after the call, such as today and the default range ends; a
        // min or max already set keeps its own zone.
        this.timeZone = timeZone;
        return this;
    }
}
