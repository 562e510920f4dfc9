/*
 * Records column specs through add, then updateView creates one WheelPicker per column, keeping it
 * in wheels at the column's own index, but adds only visible ones to the layout, each followed by
 * the next unit label. Each Column's selectedIndex follows its wheel through onWheelSelected. In
 * range mode startTime and endTime hold the visible labels of each slot and timeType says which
 * slot the wheels edit; showValues pushes a slot's labels onto the wheels by text match, and
 * refreshSlots redraws both slot texts, their colors and the next-day tip. Call add, units and
 * flags first, then updateView; columns added later need another updateView.
 */
package com.jaltatia.uifoundation.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A row of wheels (one per add, in that order; invisible ones are kept but not shown) to pick a
 * time or any combination of labels. With the selected-time layout on it picks a range: a start
 * and an end slot, each showing its values (e.g. "08:30"); tapping a slot makes the wheels edit
 * it. With judgeNextDay an end not after the start is marked as the next day. updateView builds
 * the wheels after the adds.
 */
public class TPWheelPickerView extends LinearLayout {

    /**
     * Zero-padded labels: hours 00 to 23, minutes and seconds 00 to 59, months 01 to 12.
     */
    public static final List<String> HOUR_LABELS_24 = numberLabels(0, 23);
    public static final List<String> MINUTE_LABELS = numberLabels(0, 59);
    public static final List<String> SECOND_LABELS = numberLabels(0, 59);
    public static final List<String> MONTH_LABELS = numberLabels(1, 12);
    public static final List<String> AM_PM_LABELS = Arrays.asList("AM", "PM");

    public static final int TIME_TYPE_START = 1;
    public static final int TIME_TYPE_END = 2;

    /** Listens to the wheel in the given column settling on position. */
    public interface OnWheelChangeListener {
        void onWheelChanged(int column, int position);
    }

    /**
     * labels and selectedIndex change later through updateColumnLabels, onWheelSelected and
     * showValues; an invisible column still gets a wheel but is left out of the layout, of
     * currentValues and of showValues.
     */
    static final class Column {
        List<String> labels;
        int selectedIndex;
        final boolean cyclic;
        final boolean visible;
        final String title;

        Column(List<String> labels, int selectedIndex, boolean cyclic, boolean visible, String title) {
            this.labels = labels;
            this.selectedIndex = selectedIndex;
            this.cyclic = cyclic;
            this.visible = visible;
            this.title = title;
        }
    }

    final List<Column> columns = new ArrayList<>();
    /**
     * Holds a wheel for every column, visible or not, so index i is column i; it stays empty until
     * updateView, which the size checks elsewhere cover.
     */
    final List<WheelPicker> wheels = new ArrayList<>();
    private final LinearLayout selectedTimeLayout;
    final TextView startTimeTv;
    final TextView endTimeTv;
    final TextView nextDayTipTv;
    private final View divider;
    private final LinearLayout wheelsLayout;
    private boolean showSelectedTimeLayout;
    private boolean judgeNextDay;
    private boolean darkStyle;
    private int timeType = TIME_TYPE_START;
    private int selectedSlotColor;
    /**
     * Null until updateView in range mode or updateTimeValue fills them; the getters fall back to
     * the live wheel values meanwhile.
     */
    private String[] startTime;
    private String[] endTime;
    /**
     * Used in order, one per visible wheel: with columns hidden, visible, visible and units [h,
     * min], "h" follows the second wheel and "min" the third.
     */
    private List<String> units;
    private OnWheelChangeListener wheelChangeListener;

    public TPWheelPickerView(Context context) {
        this(context, null);
    }

    /**
     * Children go top to bottom: slot row (hidden until setShowSelectedTimeLayout(true)), a 1 px
     * divider, then the wheels row.
     */
    public TPWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selectedSlotColor = ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg);
        selectedTimeLayout = new LinearLayout(context);
        selectedTimeLayout.setGravity(Gravity.CENTER);
        startTimeTv = slotView(context);
        endTimeTv = slotView(context);
        TextView dash = new TextView(context);
        dash.setText(" - ");
        nextDayTipTv = new TextView(context);
        nextDayTipTv.setText(R.string.ui_next_day);
        nextDayTipTv.setVisibility(GONE);
        selectedTimeLayout.addView(startTimeTv);
        selectedTimeLayout.addView(dash);
        selectedTimeLayout.addView(endTimeTv);
        selectedTimeLayout.addView(nextDayTipTv);
        selectedTimeLayout.setVisibility(GONE);
        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_8));
        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setGravity(Gravity.CENTER);
        addView(selectedTimeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(wheelsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startTimeTv.setOnClickListener(v -> changeSelectedTimeType(TIME_TYPE_START));
        endTimeTv.setOnClickListener(v -> changeSelectedTimeType(TIME_TYPE_END));
    }

    private TextView slotView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(18);
        // 8 dp in pixels, e.g. 24 px at density 3.0.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Both ends are inclusive and Locale.US keeps ASCII digits, e.g. (1, 3) gives "01", "02",
     * "03"; from greater than to gives an empty list.
     */
    public static List<String> numberLabels(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    public TPWheelPickerView add(List<String> labels, int selectedIndex, boolean cyclic, boolean visible) {
        return add(labels, selectedIndex, cyclic, visible, null);
    }

    /**
     * Only records the column; no wheel exists for it until the next updateView.
     */
    public TPWheelPickerView add(List<String> labels, int selectedIndex, boolean cyclic, boolean visible, String title) {
        columns.add(new Column(labels, selectedIndex, cyclic, visible, title));
        return this;
    }

    public void setShowSelectedTimeLayout(boolean show) {
        showSelectedTimeLayout = show;
        selectedTimeLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setJudgeNextDay(boolean judgeNextDay) {
        this.judgeNextDay = judgeNextDay;
        // Refreshes the tip at once so toggling the flag shows or hides it without a wheel change.
        updateNextDayTip();
    }

    public void setShowDialogDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    /** Light text on a dark background, for full-screen players. */
    public void setDarkStyle(Context context) {
        // Restyles wheels built so far; later ones pick up the flag through styleWheel in
        // updateView, and refreshSlots uses white as the unselected slot color from now on.
        darkStyle = true;
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_80));
        startTimeTv.setTextColor(Color.WHITE);
        endTimeTv.setTextColor(Color.WHITE);
        for (WheelPicker wheel : wheels) {
            styleWheel(wheel);
        }
    }

    public void setWheelPickerDialogHorizontalPadding(Context context, int padding) {
        // Changes only left and right padding, keeping the current top and bottom.
        wheelsLayout.setPadding(padding, wheelsLayout.getPaddingTop(), padding, wheelsLayout.getPaddingBottom());
    }

    /** Unit labels shown after each visible wheel (e.g. h, min). */
    public void setUnits(List<String> units) {
        this.units = units;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    /** Replaces the labels of a column, keeping its index within range. */
    public void updateColumnLabels(int column, List<String> labels) {
        Column c = columns.get(column);
        c.labels = labels;
        // Pulls an index past the new end back in, e.g. 30 with 28 labels becomes 27; an empty
        // list gives -1.
        c.selectedIndex = Math.min(c.selectedIndex, labels.size() - 1);
        // Before updateView there is no wheel, so only the Column changes and updateView applies
        // it later.
        if (column < wheels.size()) {
            wheels.get(column).setData(labels);
            wheels.get(column).setSelectedItemPosition(c.selectedIndex);
        }
    }

    private void styleWheel(WheelPicker wheel) {
        wheel.setSelectedItemTextColor(darkStyle ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.text_black_87));
        // Unselected items in dark style are semi-transparent white.
        wheel.setItemTextColor(darkStyle ? 0x99FFFFFF : ContextCompat.getColor(getContext(), R.color.text_black_28));
    }

    /** Builds the wheels for the columns added so far. */
    public void updateView() {
        // Rebuilds from scratch so repeated calls don't stack duplicate wheels or unit labels.
        wheelsLayout.removeAllViews();
        wheels.clear();
        int unitIndex = 0;
        for (int i = 0; i < columns.size(); i++) {
            final int column = i;
            Column c = columns.get(i);
            WheelPicker wheel = new WheelPicker(getContext());
            wheel.setCyclic(c.cyclic);
            wheel.setData(c.labels);
            wheel.setSelectedItemPosition(c.selectedIndex);
            wheel.setIndicator(true);
            styleWheel(wheel);
            // The callback carries the column index captured above, not the wheel itself.
            wheel.setOnItemSelectedListener((picker, data, position) -> onWheelSelected(column, position));
            wheels.add(wheel);
            // The check comes after wheels.add so hidden columns still keep index alignment.
            if (!c.visible) {
                continue;
            }
            wheelsLayout.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (units != null && unitIndex < units.size()) {
                TextView unit = new TextView(getContext());
                unit.setText(units.get(unitIndex++));
                wheelsLayout.addView(unit);
            }
        }
        // Empty slots start from the current wheel values, so start and end begin equal;
        // reselecting timeType then reapplies the active slot to the wheels and redraws the slot
        // texts.
        if (showSelectedTimeLayout) {
            if (startTime == null) {
                startTime = currentValues();
            }
            if (endTime == null) {
                endTime = currentValues();
            }
            changeSelectedTimeType(timeType);
        }
    }

    /**
     * Records the new position, rewrites the slot being edited from all visible wheels and
     * redraws, and only then tells the outside listener.
     */
    private void onWheelSelected(int column, int position) {
        columns.get(column).selectedIndex = position;
        if (showSelectedTimeLayout) {
            if (timeType == TIME_TYPE_START) {
                startTime = currentValues();
            } else {
                endTime = currentValues();
            }
            refreshSlots();
        }
        if (wheelChangeListener != null) {
            wheelChangeListener.onWheelChanged(column, position);
        }
    }

    /** The labels the visible wheels show now, in column order. */
    public String[] getCurrentTime() {
        return currentValues();
    }

    private String[] currentValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            if (!c.visible) {
                continue;
            }
            // Before updateView falls back to the stored index; an out-of-range index is skipped,
            // so the array can be shorter than the number of visible columns.
            int index = i < wheels.size() ? wheels.get(i).getCurrentItemPosition() : c.selectedIndex;
            if (index >= 0 && index < c.labels.size()) {
                values.add(c.labels.get(index));
            }
        }
        return values.toArray(new String[0]);
    }

    public String[] getStartTime() {
        // Returns the stored array itself when set.
        return startTime == null ? currentValues() : startTime;
    }

    public String[] getEndTime() {
        return endTime == null ? currentValues() : endTime;
    }

    /** Sets the values of slot TIME_TYPE_START or TIME_TYPE_END (one per visible wheel). */
    public void updateTimeValue(int type, String... values) {
        if (type == TIME_TYPE_START) {
            startTime = values;
        } else {
            endTime = values;
        }
        if (type == timeType) {
            showValues(values);
        }
        refreshSlots();
    }

    public int getTimeType() {
        return timeType;
    }

    public void setSelectedSlotColor(int color) {
        selectedSlotColor = color;
        refreshSlots();
    }

    /** Makes the wheels edit the given slot. */
    public void changeSelectedTimeType(int type) {
        // A slot still null leaves the wheels where they are, but the slot colors still switch.
        timeType = type;
        showValues(type == TIME_TYPE_START ? startTime : endTime);
        refreshSlots();
    }

    /**
     * Matches values to visible columns in order by equal label text, e.g. {"08", "30"} on hour
     * and minute columns selects positions 8 and 30; v advances even on a miss so later values
     * stay aligned, a label not found leaves that wheel alone, and extra values are ignored.
     */
    private void showValues(String[] values) {
        if (values == null) {
            return;
        }
        int v = 0;
        for (int i = 0; i < columns.size() && v < values.length; i++) {
            Column c = columns.get(i);
            if (!c.visible) {
                continue;
            }
            int index = c.labels.indexOf(values[v++]);
            if (index >= 0) {
                c.selectedIndex = index;
                if (i < wheels.size()) {
                    wheels.get(i).setSelectedItemPosition(index);
                }
            }
        }
    }

    private void refreshSlots() {
        int normal = darkStyle ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.text_black_87);
        startTimeTv.setText(join(getStartTime()));
        endTimeTv.setText(join(getEndTime()));
        startTimeTv.setTextColor(timeType == TIME_TYPE_START ? selectedSlotColor : normal);
        endTimeTv.setTextColor(timeType == TIME_TYPE_END ? selectedSlotColor : normal);
        updateNextDayTip();
    }

    private static String join(String[] values) {
        // Colon-separated, e.g. {"08", "30"} gives "08:30".
        return values == null ? "" : String.join(":", values);
    }

    /** Minutes since midnight of a slot's first two values (hour, minute), or -1. */
    static int minutesOf(String[] values) {
        if (values == null || values.length < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(values[0]) * 60 + Integer.parseInt(values[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void updateNextDayTip() {
        // Shown when the end is not after the start, e.g. start 22:00 (1320) and end 06:00 (360);
        // equal times also count as next day, and an end that fails to parse hides the tip.
        boolean nextDay = judgeNextDay && showSelectedTimeLayout
                && minutesOf(getEndTime()) >= 0 && minutesOf(getEndTime()) <= minutesOf(getStartTime());
        nextDayTipTv.setVisibility(nextDay ? VISIBLE : GONE);
    }
}
