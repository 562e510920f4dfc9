/*
 * The Builder collects wheel columns and options. The constructor keeps the builder, creates the
 * picker, calls the initParams hook, and then initDialogView builds the title bar and picker from
 * the builder. Both hooks run from the constructor, so a subclass's own field initializers have
 * not run yet. Wheel changes go through onWheelChanged, which refits the day wheel and notifies
 * both change listeners. Confirm collects labels from the picker and hands them to the listener,
 * then either dismisses or leaves the decision to beforeConfirmClick, which subclasses can
 * override.
 */
package com.jaltatia.uifoundation.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A bottom dialog with a title bar (cancel, title, confirm) over a TPWheelPickerView. Confirm
 * hands the listener the labels of the visible wheels in the order they were added, or, with the
 * selected-time layout (a start and an end slot), the start values followed by the end values
 * (e.g. start hour, start minute, end hour, end minute); an end of 00:00 can be given as 24:00.
 * With shouldJudgeDismissWhenConfirm the dialog is left open and beforeConfirmClick (start and
 * end in minutes) decides. In a year-month-day dialog the day wheel follows the month.
 */
public class TPMultiWheelDialog extends Dialog {

    /**
     * The picker's label lists, offered here so callers can build columns through this class.
     */
    public static final List<String> HOUR_LABELS_24 = TPWheelPickerView.HOUR_LABELS_24;
    public static final List<String> MINUTE_LABELS = TPWheelPickerView.MINUTE_LABELS;
    public static final List<String> SECOND_LABELS = TPWheelPickerView.SECOND_LABELS;
    public static final List<String> MONTH_LABELS = TPWheelPickerView.MONTH_LABELS;
    public static final List<String> AM_PM_LABELS = TPWheelPickerView.AM_PM_LABELS;

    public interface OnTitleClickListener {
        void onCancelClicked();

        void onConfirmClicked(String... labels);
    }

    public interface OnWheelItemChangeListener {
        void onWheelItemChanged(int column, int position);
    }

    /** Hears a wheel's change with the label now chosen on it. */
    public interface OnWheelValueChangeListener {
        void onWheelValueChanged(int column, int position, String value);
    }

    /**
     * Set by setWheelItemChangeListener. Unlike the builder's listener, it also receives the
     * chosen label.
     */
    private OnWheelValueChangeListener wheelValueChangeListener;

    protected TextView mTitleTv;
    protected TextView mCancelTv;
    protected TextView mConfirmTv;
    protected TextView mNextDayTipTv;
    protected String mTitle;
    /**
     * Changed only by changeSelectedTimeType.
     */
    protected int mTimeType = TPWheelPickerView.TIME_TYPE_START;
    protected final TPWheelPickerView mWheelPickerView;
    protected final Builder mBuilder;

    public TPMultiWheelDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        mTitle = builder.title;
        mWheelPickerView = new TPWheelPickerView(builder.context);
        initParams(builder);
        initDialogView();
    }

    /** Number of days in month (1..12) of year. */
    public static int getDayNumOfMonth(int year, int month) {
        // Calendar months are zero-based, hence month - 1. Month 2 gives 29 in a leap year and 28
        // otherwise.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDayNumByYearAndMonth(int year, int month) {
        return getDayNumOfMonth(year, month);
    }

    /** Lets a subclass read its own builder options before the view is built. */
    public void initParams(Builder builder) {
    }

    /** The colour of the slot being edited. */
    public int selectedColorRes() {
        return ContextCompat.getColor(getContext(), R.color.theme_highlight_on_bright_bg);
    }

    public void initDialogView() {
        Context context = getContext();
        // Must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mCancelTv = new TextView(context);
        mCancelTv.setText(R.string.ui_cancel);
        mCancelTv.setPadding(pad, pad, pad, pad);
        mTitleTv = new TextView(context);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setText(mTitle);
        mConfirmTv = new TextView(context);
        mConfirmTv.setText(R.string.ui_confirm);
        mConfirmTv.setTextColor(ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
        mConfirmTv.setPadding(pad, pad, pad, pad);
        titleBar.addView(mCancelTv);
        // Zero width with weight 1 lets the title take all the space between the two buttons, so
        // cancel sits left and confirm right.
        titleBar.addView(mTitleTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(mConfirmTv);
        root.addView(titleBar);

        // Columns reach the picker in Builder order, and that order is the column index seen in
        // the callbacks.
        for (TPWheelPickerView.Column c : mBuilder.columns) {
            mWheelPickerView.add(c.labels, c.selectedIndex, c.cyclic, c.visible, c.title);
        }
        if (mBuilder.showUnit) {
            mWheelPickerView.setUnits(mBuilder.units);
        }
        mWheelPickerView.setShowSelectedTimeLayout(mBuilder.showSelectedTimeLayout);
        mWheelPickerView.setJudgeNextDay(mBuilder.judgeNextDay);
        mWheelPickerView.setOnWheelChangeListener(this::onWheelChanged);
        // Runs after every column and option has been handed to the picker.
        mWheelPickerView.updateView();
        // A disabled start slot does not take clicks.
        mWheelPickerView.startTimeTv.setEnabled(mBuilder.enableSelectStartTime);
        mNextDayTipTv = mWheelPickerView.nextDayTipTv;
        root.addView(mWheelPickerView);
        // Fits the day wheel once at the start, so its count matches the initially selected year
        // and month.
        if (mBuilder.yearMonthDay) {
            updateDayColumn();
        }
        setContentView(root);
        setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);

        // onCancelClicked is called only from this button. Touching outside or pressing back
        // dismisses without it.
        mCancelTv.setOnClickListener(v -> {
            if (mBuilder.listener != null) {
                mBuilder.listener.onCancelClicked();
            }
            dismiss();
        });
        mConfirmTv.setOnClickListener(v -> onConfirm());
    }

    private void onWheelChanged(int column, int position) {
        // Columns 0 and 1 hold the year and month, so a change in either refits the day wheel.
        if (mBuilder.yearMonthDay && column < 2) {
            updateDayColumn();
        }
        if (mBuilder.wheelItemChangeListener != null) {
            mBuilder.wheelItemChangeListener.onWheelItemChanged(column, position);
        }
        if (wheelValueChangeListener != null) {
            List<String> labels = mWheelPickerView.columns.get(column).labels;
            // Positions outside the label list, such as -1, are skipped.
            if (position >= 0 && position < labels.size()) {
                wheelValueChangeListener.onWheelValueChanged(column, position, labels.get(position));
            }
        }
    }

    public void setWheelItemChangeListener(OnWheelValueChangeListener listener) {
        wheelValueChangeListener = listener;
    }

    /** Replaces one wheel's labels and selects the label at selected; the wheel keeps its cycling. */
    public void setCycleWheelView(int column, List<String> labels, boolean cyclic, int selected) {
        // Set before the labels are replaced. A negative index becomes 0.
        mWheelPickerView.columns.get(column).selectedIndex = Math.max(0, selected);
        mWheelPickerView.updateColumnLabels(column, labels);
    }

    /** Fits the day wheel (third column) to the year and month chosen. */
    private void updateDayColumn() {
        List<TPWheelPickerView.Column> columns = mWheelPickerView.columns;
        if (columns.size() < 3) {
            return;
        }
        try {
            // A negative selectedIndex is read as 0. The year and month labels must parse as
            // integers.
            int year = Integer.parseInt(columns.get(0).labels.get(Math.max(0, columns.get(0).selectedIndex)));
            int month = Integer.parseInt(columns.get(1).labels.get(Math.max(0, columns.get(1).selectedIndex)));
            // Replaces the day labels with the numbers 1 to the month's day count.
            mWheelPickerView.updateColumnLabels(2, TPWheelPickerView.numberLabels(1, getDayNumOfMonth(year, month)));
        } catch (NumberFormatException | IndexOutOfBoundsException ignored) {
            // Year or month labels that are not numbers leave the day wheel as it is.
        }
    }

    private void onConfirm() {
        String[] result;
        if (mBuilder.showSelectedTimeLayout) {
            String[] start = mWheelPickerView.getStartTime();
            // Copied, so putting "24" in the hour cannot change the array getEndTime returns.
            String[] end = mWheelPickerView.getEndTime().clone();
            // For example, a start of "08", "30" and an end of "00", "00" give the listener "08",
            // "30", "24", "00".
            if (mBuilder.endTimeZeroToTwentyFour && end.length >= 2 && "00".equals(end[0]) && "00".equals(end[1])) {
                end[0] = "24";
            }
            result = new String[start.length + end.length];
            System.arraycopy(start, 0, result, 0, start.length);
            System.arraycopy(end, 0, result, start.length, end.length);
        } else {
            result = mWheelPickerView.getCurrentTime();
        }
        // The listener is called before the dismiss decision, even when the dialog is then kept
        // open.
        if (mBuilder.listener != null) {
            mBuilder.listener.onConfirmClicked(result);
        }
        if (mBuilder.judgeDismissWhenConfirm) {
            // Read from the picker again, so this is the unconverted end.
            int endMinutes = TPWheelPickerView.minutesOf(mWheelPickerView.getEndTime());
            // An end of 00:00 counts as 24:00, as the listener got it, unless the next-day tip
            // already moves it a day on.
            if (mBuilder.showSelectedTimeLayout && mBuilder.endTimeZeroToTwentyFour && !mBuilder.judgeNextDay
                    && endMinutes == 0) {
                endMinutes = 24 * 60;
            }
            beforeConfirmClick(TPWheelPickerView.minutesOf(mWheelPickerView.getStartTime()),
                    endMinutes);
        } else {
            dismiss();
        }
    }

    /** Called on confirm when the builder says a subclass decides about dismissing. */
    public void beforeConfirmClick(int start, int end) {
        // By default this just dismisses. An override can keep the dialog open, for example while
        // the end is not after the start, and report why with showToast.
        dismiss();
    }

    /** Makes the wheels edit slot type; the slot being edited is shown in color. */
    public void changeSelectedTimeType(int type, boolean refresh, int color) {
        // The type and colour are stored even when refresh is false. Only the picker's change of
        // slot waits for refresh.
        mTimeType = type;
        mWheelPickerView.setSelectedSlotColor(color);
        if (refresh) {
            mWheelPickerView.changeSelectedTimeType(type);
        }
    }

    public void updateTimeValue(int type, String... values) {
        mWheelPickerView.updateTimeValue(type, values);
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the dialog across the bottom of the screen. */
    public void showFromBottom() {
        show();
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, a bottom gravity and a MATCH_PARENT width let the
            // white root span the bottom edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.ui_dialog_bottom_animation);
        }
    }

    /**
     * Fields are package-private and read directly by the dialog. Each setter returns this for
     * chaining.
     */
    public static class Builder {
        final Context context;
        final List<TPWheelPickerView.Column> columns = new ArrayList<>();
        String title;
        OnTitleClickListener listener;
        OnWheelItemChangeListener wheelItemChangeListener;
        boolean canceledOnTouchOutside = true;
        boolean showUnit;
        List<String> units;
        /**
         * Applies only with the selected-time layout, and only to an end of exactly 00 and 00.
         */
        boolean endTimeZeroToTwentyFour;
        boolean judgeDismissWhenConfirm;
        boolean enableSelectStartTime = true;
        boolean showSelectedTimeLayout;
        /**
         * Besides being passed to the picker, it stops onConfirm from counting an end of 00:00 as
         * 24:00.
         */
        boolean judgeNextDay;
        boolean yearMonthDay;
        int yearMonthDayType;
        boolean yearMonthDayFlag1;
        boolean yearMonthDayFlag2;
        List<Integer> yearMonthDayStart;
        List<Integer> yearMonthDayEnd;
        boolean showDateAndTime;
        int dateAndTimeType;
        List<Integer> dateValues;
        List<Integer> timeValues;
        List<Integer> extraValues;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder add(List<String> labels, int selectedIndex, boolean cyclic, boolean visible) {
            return add(labels, selectedIndex, cyclic, visible, null);
        }

        public Builder add(List<String> labels, int selectedIndex, boolean cyclic, boolean visible, String title) {
            // A negative selectedIndex becomes 0.
            columns.add(new TPWheelPickerView.Column(labels, Math.max(0, selectedIndex), cyclic, visible, title));
            return this;
        }

        public Builder setDialogTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            return setDialogTitleText(title);
        }

        public Builder setOnConfirmClickListener(OnTitleClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Unit labels after the visible wheels (e.g. year, month, day). */
        public Builder setUnit(boolean showUnit, List<String> units) {
            this.showUnit = showUnit;
            this.units = units;
            return this;
        }

        public Builder setEndTimeZeroAutoTransformTwentyFour(boolean transform) {
            this.endTimeZeroToTwentyFour = transform;
            return this;
        }

        public Builder shouldJudgeDismissWhenConfirm(boolean judge) {
            this.judgeDismissWhenConfirm = judge;
            return this;
        }

        public Builder setEnableSelectStartTime(boolean enable) {
            this.enableSelectStartTime = enable;
            return this;
        }

        public Builder setShowSelectedTimeLayout(boolean show) {
            this.showSelectedTimeLayout = show;
            return this;
        }

        public Builder setJudgeNextDay(boolean judge) {
            this.judgeNextDay = judge;
            return this;
        }

        public Builder shouldYearMonthDayDialog(boolean yearMonthDay) {
            this.yearMonthDay = yearMonthDay;
            return this;
        }

        public Builder updateYearMonthDayStartAndEndInfo(int type, boolean flag1, boolean flag2,
                                                         List<Integer> start, List<Integer> end) {
            this.yearMonthDayType = type;
            this.yearMonthDayFlag1 = flag1;
            this.yearMonthDayFlag2 = flag2;
            this.yearMonthDayStart = start;
            this.yearMonthDayEnd = end;
            return this;
        }

        public Builder setShowDateAndTime(boolean show, int type, List<Integer> dateValues,
                                          List<Integer> timeValues, List<Integer> extraValues) {
            this.showDateAndTime = show;
            this.dateAndTimeType = type;
            this.dateValues = dateValues;
            this.timeValues = timeValues;
            this.extraValues = extraValues;
            return this;
        }

        public Builder setOnWheelItemChangeListener(OnWheelItemChangeListener listener) {
            this.wheelItemChangeListener = listener;
            return this;
        }

        /**
         * The dialog reads the columns while it is being built, so columns added to the builder
         * afterwards do not reach it.
         */
        public TPMultiWheelDialog build() {
            return new TPMultiWheelDialog(this);
        }
    }
}
