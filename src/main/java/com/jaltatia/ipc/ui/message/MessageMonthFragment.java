/*
 * Shows one month as a 42-cell day grid, with trailing days of the previous month and leading days
 * of the next, for the month monthOffset months from DateUtils.getCalendar(). newInstance packs
 * the offset, selected date and device id into arguments; onCreate reads them and sets a calendar
 * to day 1 of that month. The adapter derives each cell's label from its position and the weekday
 * of day 1. A click is ignored for cells past today in the current month; otherwise, when a marker
 * is visible on the cell, the day is recorded, the selected year and month move for cells of a
 * neighbouring month, and the DateSelectListener is told which month the day belongs to.
 */
package com.jaltatia.ipc.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.DateUtils;

import java.util.Calendar;

public class MessageMonthFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Six rows of seven cover any month: at most 6 leading cells plus 31 days is 37.
     */
    private static final int DAYS_IN_GRID = 42;
    private int monthOffset;
    private Context activity;
    private GridView gridView;
    private int selectedYear;
    /**
     * One-based, unlike Calendar.MONTH; markToday compares it with MONTH + 1.
     */
    private int selectedMonth;
    private int selectedDay;
    private IPCAppContext appContext;
    private String deviceId;
    private DateSelectListener listener;
    private MessageMonthFragment.DayAdapter adapter;
    private Calendar calendar;
    /**
     * Number of leading cells before day 1; DAY_OF_WEEK makes Sunday 1, so column 0 is Sunday and
     * a month starting on Wednesday gets 3.
     */
    private int firstDayOffset;
    /**
     * A seventh of the first value from ScreenUtils.getScreenSize, used as the side of each square
     * cell.
     */
    private int cellSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both run before super.onCreate and need arguments with the keys written by newInstance.
        readArguments();
        initCalendar();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_month_layout, container, false);
        gridView = (GridView) view.findViewById(R.id.message_date_picker_gridview);
        adapter = new DayAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    private void readArguments() {
        activity = getActivity();
        monthOffset = getArguments().getInt("message_month_offset");
        selectedYear = getArguments().getInt("message_selected_year");
        selectedMonth = getArguments().getInt("message_selected_month");
        selectedDay = getArguments().getInt("message_selected_day");
        cellSize = ScreenUtils.getScreenSize(activity)[0] / 7;
        deviceId = getArguments().getString("message_device_id");
    }

    private void initCalendar() {
        calendar = DateUtils.getCalendar();
        calendar.add(Calendar.MONTH, monthOffset);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Must run after day 1 is set, because the offset is the weekday of the first of the
        // month.
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder was set as the tag in getView; the day comes from the cell label, so leading
        // and trailing cells give the other month's day number.
        MessageMonthFragment.DayAdapter.DayViewHolder holder = (MessageMonthFragment.DayAdapter.DayViewHolder) view.getTag();
        int day = Integer.valueOf(holder.dayText.getText().toString());
        Calendar today = DateUtils.getCalendar();
        // Example for today's month: with firstDayOffset 3 and today the 10th, positions 13 and up
        // (the 11th onward and the next month's cells) are ignored.
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
            if (position >= firstDayOffset + today.get(Calendar.DAY_OF_MONTH)) {
                return;
            }
        }

        if (holder.markerLeft.getVisibility() == View.VISIBLE || holder.markerRight.getVisibility() == View.VISIBLE) {
            selectedDay = day;
            // position - firstDayOffset + 1 is the day number within this month; values below 1 or
            // above its length are neighbouring-month cells.
            if (position - firstDayOffset + 1 >= 1 && position - firstDayOffset + 1 <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                listener.onDaySelected(selectedDay, false, false);
            } else {
                if (position - firstDayOffset + 1 < 1) {
                    selectMonthRelative(-1);
                    listener.onDaySelected(selectedDay, true, false);
                } else if (position - firstDayOffset + 1 > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    selectMonthRelative(1);
                    listener.onDaySelected(selectedDay, false, true);
                }
            }
            // Rebinding lets markToday move the indicator to the new selection.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works on a clone so the shown month stays the same; Calendar rolls the year, so -1 from
     * January gives December of the year before.
     */
    private void selectMonthRelative(int delta) {
        Calendar target = (Calendar) calendar.clone();
        target.add(Calendar.MONTH, delta);
        selectedYear = target.get(Calendar.YEAR);
        selectedMonth = target.get(Calendar.MONTH) + 1;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is set on this instance only and is not stored in the arguments.
     */
    public static MessageMonthFragment newInstance(int monthOffset, DateSelectListener listener, int selectedYear, int selectedMonth, int selectedDay, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("message_month_offset", monthOffset);
        bundle.putInt("message_selected_year", selectedYear);
        bundle.putInt("message_selected_month", selectedMonth);
        bundle.putInt("message_selected_day", selectedDay);
        bundle.putString("message_device_id", deviceId);
        MessageMonthFragment fragment = new MessageMonthFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return DAYS_IN_GRID;
        }

        @Override
        public Object getItem(int position) {
            // With firstDayOffset 3, position 0 gives -2 and position 3 gives 1; only in-month
            // positions give real day numbers.
            return calendar.get(Calendar.DAY_OF_MONTH) + position - firstDayOffset;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder holder;
            if (convertView == null) {
                holder = new DayViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_message_date_picker_day, parent, false);
                holder.dayText = (TextView) convertView.findViewById(R.id.message_date_picker_day_tv);
                holder.markerLeft = (ImageView) convertView.findViewById(R.id.message_date_picker_marker_left_iv);
                holder.markerRight = (ImageView) convertView.findViewById(R.id.message_date_picker_marker_right_iv);
                holder.todayMark = (ImageView) convertView.findViewById(R.id.message_date_picker_today_iv);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }

            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            // Previous-month example: with a 30-day previous month and firstDayOffset 3, positions
            // 0 to 2 read 28, 29, 30; next-month example: with 31 days, position 34 reads 34 - 31
            // - 3 + 1 = 1.
            if (position >= firstDayOffset && position < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + firstDayOffset) {
                holder.dayText.setText(position - firstDayOffset + 1 + "");
            } else if (position < firstDayOffset) {
                // Only the previous month's length is used, read from a fresh calendar shifted by
                // monthOffset - 1.
                Calendar lastMonthCalendar = DateUtils.getCalendar();
                lastMonthCalendar.add(Calendar.MONTH, monthOffset - 1);
                int lastMonthActualDay = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                holder.dayText.setText(lastMonthActualDay - firstDayOffset + position + 1 + "");
            } else {
                holder.dayText.setText(position - calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - firstDayOffset + 1 + "");
            }
            markToday(holder, position);
            hideMarkers(holder, position);
            return convertView;
        }

        private void hideMarkers(DayViewHolder holder, int position) {
            holder.markerRight.setVisibility(View.GONE);
            holder.markerLeft.setVisibility(View.GONE);
        }

        /**
         * Shows the mark on the cell whose in-month day number and shown month match the selected
         * date; leading cells never match because their derived day is below 1.
         */
        private void markToday(DayViewHolder holder, int position) {
            if (selectedYear == calendar.get(Calendar.YEAR) && selectedMonth == calendar.get(Calendar.MONTH) + 1
                    && selectedDay == position - firstDayOffset + 1) {
                holder.todayMark.setVisibility(View.VISIBLE);
            } else {
                holder.todayMark.setVisibility(View.GONE);
            }
        }

        class DayViewHolder {
            ImageView markerLeft;
            ImageView markerRight;
            ImageView todayMark;
            TextView dayText;
        }
    }

    interface DateSelectListener {
        /**
         * The flags say whether the chosen day belongs to the month before or after the one shown.
         */
        void onDaySelected(int day, boolean isPreviousMonth, boolean isNextMonth);
    }
}
