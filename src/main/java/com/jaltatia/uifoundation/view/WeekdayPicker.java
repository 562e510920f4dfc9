/*
 * A row of seven toggleable day labels, Monday first, whose selection is held as a bit mask where
 * bit i belongs to dayViews[i]. The constructor reads four colors from attributes, binds each
 * label and installs a click listener that flips the label's bit. Clearing a bit is refused once
 * the selected count is at or below minSelectCount. updateDayView repaints one label from its bit,
 * while setSelectMask and state restore repaint all seven through refreshAllDays. The mask
 * survives state saving through WeekdayPickerSavedState.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

public class WeekdayPicker extends LinearLayout {

    /**
     * Index 0 is Monday through index 6 Sunday, matching the ids and labels arrays in the
     * constructor and bits 0 to 6 of selectMask.
     */
    private final TextView[] dayViews = new TextView[7];

    /**
     * Starts empty, so no day is selected until setSelectMask or a click sets a bit, even though
     * minSelectCount is 1; the minimum is only checked when deselecting.
     */
    private int selectMask = 0x00;
    private int selectedBgColor;
    private int selectedTextColor;
    private int unselectedBgColor;
    private int unselectedTextColor;

    /**
     * Checked only when a click would clear a bit; setSelectMask does not apply it.
     */
    private int minSelectCount = 1;

    public WeekdayPicker(Context context) {
        this(context, null);
    }

    public WeekdayPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekdayPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_weekday_picker, this, true);
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // Each attribute falls back to a resource color when absent; the array is recycled once
        // all four are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WeekdayPicker);
        selectedBgColor = ta.getColor(R.styleable.WeekdayPicker_selectedBackgroundColor, ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
        selectedTextColor = ta.getColor(R.styleable.WeekdayPicker_selectedTextColor, ContextCompat.getColor(context, R.color.white));
        unselectedBgColor = ta.getColor(R.styleable.WeekdayPicker_unselectedBackgroundColor, ContextCompat.getColor(context, R.color.light_gray_6));
        unselectedTextColor = ta.getColor(R.styleable.WeekdayPicker_unselectedTextColor, ContextCompat.getColor(context, R.color.black_60));
        ta.recycle();

        int[] ids = {
                R.id.weekday_picker_monday_tv,
                R.id.weekday_picker_tuesday_tv,
                R.id.weekday_picker_wednesday_tv,
                R.id.weekday_picker_thursday_tv,
                R.id.weekday_picker_friday_tv,
                R.id.weekday_picker_saturday_tv,
                R.id.weekday_picker_sunday_tv,
        };

        String[] labels = {
                getContext().getString(R.string.weekday_picker_monday),
                getContext().getString(R.string.weekday_picker_tuesday),
                getContext().getString(R.string.weekday_picker_wednesday),
                getContext().getString(R.string.weekday_picker_thursday),
                getContext().getString(R.string.weekday_picker_friday),
                getContext().getString(R.string.weekday_picker_saturday),
                getContext().getString(R.string.weekday_picker_sunday),
        };

        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = rootView.findViewById(ids[i]);
            dayViews[i].setText(labels[i]);
            dayViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The colors are read above, so this first paint can use them; every label starts
            // unselected with mask 0.
            updateDayView(i);
            final int dayIndex = i;
            dayViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with mask 0b0000101 (Monday and Wednesday) and a minimum of 1:
                    // clicking Monday sees count 2, flips bit 0 and leaves 0b0000100; clicking
                    // Wednesday then sees count 1 and returns without change. Selecting an
                    // unselected day is never refused.
                    boolean isSelect = (selectMask & (1 << dayIndex)) != 0;
                    //如果点击的是未选取的，则可以点击。如果点击的是选中的，则判断已经选中天数是否已到最小个数
                    if (isSelect && getSelectCount() <= minSelectCount) {
                        return;
                    }
                    // XOR flips just this day's bit, so only this label needs repainting.
                    selectMask ^= 1 << dayIndex;
                    updateDayView(dayIndex);
                }
            });
        }
    }

    /**
     * No range check: 0 or less lets every day be deselected, and 7 or more blocks every
     * deselection while only bits 0 to 6 are set.
     */
    public void setMinSelectCount(int minSelectCount) {
        this.minSelectCount = minSelectCount;
    }

    private int getSelectCount() {
        int count = 0;
        // Each loop clears the lowest set bit, so the count equals the number of set bits: 0b101
        // becomes 0b100, then 0, giving 2. Because of the tmp > 0 test, a mask with bit 31 set
        // counts as 0.
        int tmp = selectMask;
        while (tmp > 0) {
            tmp &= (tmp - 1);
            count++;
        }
        return count;
    }

    public int getSelectMask() {
        return selectMask;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same rule as the title bar but with 48 dp: a height spec that is not EXACTLY becomes
        // exactly dp2px(48).
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY ?
                View.MeasureSpec.makeMeasureSpec(TPScreenUtils.dp2px(48), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The mask is the only extra state saved; colors come from attributes again, and
        // minSelectCount must be set again by the caller.
        Parcelable superState = super.onSaveInstanceState();
        WeekdayPickerSavedState ss = new WeekdayPickerSavedState(superState);
        ss.savedMask = selectMask;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the object built by onSaveInstanceState; any other type fails the cast.
        WeekdayPickerSavedState ss = (WeekdayPickerSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.selectMask = ss.savedMask;
        refreshAllDays();
    }

    public void setSelectMask(int mask) {
        // Taken as is: bits above 6 are kept and counted by getSelectCount but draw nothing, and
        // no minSelectCount check applies.
        this.selectMask = mask;
        refreshAllDays();
    }

    private void refreshAllDays() {
        for (int i = 0; i < dayViews.length; i++) {
            updateDayView(i);
        }
    }

    private void updateDayView(int index) {
        boolean isSelect = (selectMask & (1 << index)) != 0;
        // A new oval drawable is built on every repaint, dp2px(30) in both directions.
        int size = TPScreenUtils.dp2px(30);
        if (isSelect) {
            dayViews[index].setTextColor(selectedTextColor);
            dayViews[index].setBackground(createCircleBackground(size, size, selectedBgColor));
        } else {
            dayViews[index].setTextColor(unselectedTextColor);
            dayViews[index].setBackground(createCircleBackground(size, size, unselectedBgColor));
        }
    }

    private Drawable createCircleBackground(float width, float height, int color) {
        Shape shape = new OvalShape();
        shape.resize(width, height);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // On Android Q and later the ColorFilter overload is used, and earlier versions use the
        // color-and-mode overload. SRC_IN keeps the oval's shape and fills it with the given
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * 用于保存恢复状态的类
     */
    public static class WeekdayPickerSavedState extends BaseSavedState {

        /**
         * Written after the superclass state and read back in the same order by the Parcel
         * constructor.
         */
        int savedMask;

        public WeekdayPickerSavedState(Parcelable superState) {
            super(superState);
        }

        public WeekdayPickerSavedState(Parcel in) {
            super(in);
            savedMask = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedMask);
        }

        /**
         * Parcelable requires this so the framework can rebuild the state from a parcel.
         */
        public static final Creator<WeekdayPickerSavedState> CREATOR =
                new Creator<WeekdayPickerSavedState>() {
                    public WeekdayPickerSavedState createFromParcel(Parcel in) {
                        return new WeekdayPickerSavedState(in);
                    }

                    public WeekdayPickerSavedState[] newArray(int size) {
                        return new WeekdayPickerSavedState[size];
                    }
                };
    }
}
