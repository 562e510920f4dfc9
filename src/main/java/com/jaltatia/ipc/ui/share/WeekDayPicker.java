/*
 * A horizontal row of seven tappable day labels, Monday to Sunday, whose selection lives in one
 * int bit mask: bit 0 is Monday and bit 6 is Sunday, following the order of the ids and names in
 * the constructor. A tap flips one bit and repaints that day as a filled circle in the selected or
 * unselected colors. setSelectMask and state restore replace the whole mask and repaint all seven
 * days. Only the mask is saved and restored.
 */
package com.jaltatia.ipc.ui.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

public class WeekDayPicker extends LinearLayout {

    /**
     * Indexed by bit position, so dayViews[i] shows bit i of selectMask.
     */
    private TextView[] dayViews = new TextView[7];
    /**
     * Starts at 0, so every day is drawn unselected when the view is built.
     */
    private int selectMask = 0;
    /**
     * Enforced only on taps; setSelectMask can leave fewer days selected, even none.
     */
    private int minSelectCount = 1;
    private @ColorInt int selectedBackgroundColor, selectedTextColor, unselectedBackgroundColor, unselectedTextColor;

    public WeekDayPicker(Context context) {
        this(context, null);
    }

    public WeekDayPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekDayPicker(final Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        View root = LayoutInflater.from(context).inflate(R.layout.view_weekday_picker, this, true);
        root.setBackgroundColor(getResources().getColor(R.color.white));

        // Colors are read by position in the WeekDayPicker styleable array, and each falls back to
        // a resource color when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.jaltatia.ipc.R.styleable.WeekDayPicker);
        selectedBackgroundColor = a.getColor(2,
                getResources().getColor(R.color.theme_highlight_on_bright_bg));
        selectedTextColor = a.getColor(3,
                getResources().getColor(R.color.white));
        unselectedBackgroundColor = a.getColor(0,
                getResources().getColor(R.color.light_gray_6));
        unselectedTextColor = a.getColor(1,
                getResources().getColor(R.color.black_60));
        a.recycle();

        // Both arrays must keep the same order, because index i ties one view, its label and bit i
        // of the mask together.
        int[] dayViewIds = {R.id.week_day_picker_monday, R.id.week_day_picker_tuesday,
                R.id.week_day_picker_wednesday, R.id.week_day_picker_thursday,
                R.id.week_day_picker_friday, R.id.week_day_picker_saturday,
                R.id.week_day_picker_sunday};
        String[] weekNames = {getContext().getString(R.string.share_select_week_day_monday),
                getContext().getString(R.string.share_select_week_day_tuesday),
                getContext().getString(R.string.share_select_week_day_wednesday),
                getContext().getString(R.string.share_select_week_day_thursday),
                getContext().getString(R.string.share_select_week_day_friday),
                getContext().getString(R.string.share_select_week_day_saturday),
                getContext().getString(R.string.share_select_week_day_sunday)};
        for (int i = 0; i < dayViewIds.length; i++) {
            dayViews[i] = (TextView) root.findViewById(dayViewIds[i]);
            dayViews[i].setText(weekNames[i]);
            dayViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // Paints the day from the current mask at once, so the colors above must already be
            // read.
            updateDay(i);
            final int position = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting is always allowed, but deselecting only while more than
                    // minSelectCount days are selected. With the default minimum of 1 and only
                    // Monday set (mask 1), tapping Monday finds a count of 1, which is not above
                    // 1, so the tap is ignored.
                    boolean isSelected = (selectMask & (1 << position)) != 0;
                    if (!isSelected || getSelectCount() > minSelectCount) {
                        // XOR flips only this day's bit; mask 3 with position 1 becomes 1.
                        selectMask ^= (1 << position);
                        updateDay(position);
                    }
                }
            });
        }
    }


    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // minSelectCount and the colors are not saved; they come again from the constructor and
        // callers.
        ss.selectMask = selectMask;

        return ss;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        selectMask = ss.selectMask;
        // No click path runs on restore, so every day must be repainted here to match the restored
        // mask.
        refreshAllDays();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any height that is not exact is replaced by a fixed dimension, so wrap_content and
        // unspecified heights give the same row height.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().
                    getDimensionPixelOffset(R.dimen.share_week_day_picker_height), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void refreshAllDays() {
        for (int i = 0; i < dayViews.length; i++) {
            updateDay(i);
        }
    }


    /**
     * Builds a fresh circle on each call, sized by the text view size dimension, so both text
     * color and background follow this position's bit.
     */
    private void updateDay(int position) {
        boolean isSelected = (selectMask & (1 << position)) != 0;
        int backgroundSize = getContext().getResources().getDimensionPixelOffset(
                R.dimen.share_week_day_picker_text_view_size);
        if (isSelected) {
            dayViews[position].setTextColor(selectedTextColor);
            Drawable selectedBackground = createCircleDrawable(backgroundSize, backgroundSize,
                    selectedBackgroundColor);
            dayViews[position].setBackground(selectedBackground);
        } else {
            dayViews[position].setTextColor(unselectedTextColor);
            Drawable unselectedBackground = createCircleDrawable(backgroundSize, backgroundSize,
                    unselectedBackgroundColor);
            dayViews[position].setBackground(unselectedBackground);
        }
    }


    private Drawable createCircleDrawable(float width, float height, int color) {
        Shape circleShape = new OvalShape();
        circleShape.resize(width, height);
        ShapeDrawable circleDrawable = new ShapeDrawable(circleShape);
        // SRC_IN keeps the oval's shape and fills it with the given color.
        circleDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        return circleDrawable;
    }

    /**
     * Each round clears the lowest set bit, so the loop runs once per selected day: mask 11 goes
     * 11, 10, 8, 0 and gives 3. A negative mask fails the temp > 0 test and gives 0.
     */
    private int getSelectCount() {
        int count = 0;
        int temp = selectMask;
        while (temp > 0) {
            temp = temp & (temp - 1);
            count = count + 1;
        }
        return count;
    }

    public int getSelectMask() {
        return selectMask;
    }

    public void setMinSelectCount(int minSelectCount) {
        this.minSelectCount = minSelectCount;
    }

    /**
     * Sets mask of weekdays which should be selected.
     *
     * @param selectMask
     *            3 for Monday and Tuesday
     */
    public void setSelectMask(int selectMask) {
        // Replaces the mask without checking minSelectCount.
        this.selectMask = selectMask;
        refreshAllDays();
    }

    /**
     * writeToParcel and the Parcel constructor must handle the parent's data first and the int
     * second, in the same order.
     */
    static class SavedState extends BaseSavedState {

        int selectMask;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            selectMask = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectMask);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
