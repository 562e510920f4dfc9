/*
 * Shows a horizontal row of seven tappable day labels, Monday through Sunday, and keeps which days
 * are selected in one bit mask. The constructor inflates the row and reads four colors from XML
 * attributes, with resource defaults. It also gives each day a click listener that flips that
 * day's bit and redraws only that label. updateDayView turns one bit into a text color and an oval
 * background, and refreshAllDays repeats it for all seven days after setSelectMask or a state
 * restore replaces the mask. SavedState carries the mask across instance-state save and restore.
 */
package com.jaltatia.tplibcomm.ui.view.timepicker;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class WeekDayPicker extends LinearLayout {
    public final int selectedBgColor;
    public final int selectedTextColor;
    public final int unselectedBgColor;
    public final int unselectedTextColor;
    /**
     * Bit i set means dayViews[i] is selected; it starts at 0, so no day is selected until
     * setSelectMask or a tap.
     */
    public int selectMask = 0;
    public final TextView[] dayViews = new TextView[7];
    /**
     * Checked only when a tap would deselect a day; setSelectMask does not check it, so code can
     * still set a smaller selection.
     */
    public int minSelectCount = 1;

    public WeekDayPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    // Counts the selected days (set bits in the mask).
    private int getSelectCount() {
        // Each pass clears the lowest set bit, so the loop runs once per selected day: mask 65
        // becomes 64, then 0, giving 2. A negative mask fails the bits > 0 test and counts as 0.
        int count = 0;
        for (int bits = this.selectMask; bits > 0; bits &= bits - 1) {
            count++;
        }
        return count;
    }

    /**
     * Redraws each of the seven labels from the current mask; callers use it after changing
     * selectMask outside a tap.
     */
    public final void refreshAllDays() {
        int i = 0;
        while (true) {
            TextView[] textViewArr = this.dayViews;
            if (i >= textViewArr.length) {
                return;
            }
            updateDayView(i);
            i++;
        }
    }

    public final void updateDayView(int dayIndex) {
        // Bit dayIndex matches dayViews[dayIndex]: bit 0 is Monday and bit 6 is Sunday. For
        // example, mask 65 (1 + 64) selects Monday and Sunday.
        boolean selected = (this.selectMask & (1 << dayIndex)) != 0;
        // Read on each call; the same pixel size is used for width and height, so the oval is a
        // circle.
        int dimensionPixelOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.dayCircleSize);
        if (selected) {
            this.dayViews[dayIndex].setTextColor(this.selectedTextColor);
            TextView textView = this.dayViews[dayIndex];
            float circleSize = dimensionPixelOffset;
            textView.setBackground(createDayBackground(circleSize, circleSize, this.selectedBgColor));
            return;
        }
        this.dayViews[dayIndex].setTextColor(this.unselectedTextColor);
        TextView textView2 = this.dayViews[dayIndex];
        float circleSize = dimensionPixelOffset;
        textView2.setBackground(createDayBackground(circleSize, circleSize, this.unselectedBgColor));
    }

    public int getSelectMask() {
        return this.selectMask;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY; any other height mode is replaced by an exact
        // weekDayPickerHeight, while the width spec passes through unchanged.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != 1073741824) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.weekDayPickerHeight), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The superclass state is restored first, then the mask, and refreshAllDays repaints the
        // labels to match it.
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.selectMask = savedState.selectMask;
        refreshAllDays();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the mask is saved; colors and minSelectCount come from the constructor and setters
        // again.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.selectMask = this.selectMask;
        return savedState;
    }

    public void setMinSelectCount(int minSelectCount) {
        this.minSelectCount = minSelectCount;
    }

    public void setSelectMask(int selectMask) {
        // Stored as given: bits above 6 have no label but still add to getSelectCount.
        this.selectMask = selectMask;
        refreshAllDays();
    }

    public WeekDayPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // 0 is HORIZONTAL.
        setOrientation(0);
        // With attachToRoot true, inflate returns this picker itself, so the background color
        // below covers the whole row.
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.week_day_picker, this, true);
        viewInflate.setBackgroundColor(ContextCompat.getColor(context, R.color.weekDayPickerBackground));
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.weekDayPicker);
        this.selectedBgColor = typedArrayObtainStyledAttributes.getColor(R.styleable.weekDayPicker_selectedBgColor, ContextCompat.getColor(context, R.color.selectedDayBackground));
        // The default selected text color equals the row background color, so a selected day's
        // text takes the row's color on its filled circle.
        this.selectedTextColor = typedArrayObtainStyledAttributes.getColor(R.styleable.weekDayPicker_selectedTextColor, ContextCompat.getColor(context, R.color.weekDayPickerBackground));
        this.unselectedBgColor = typedArrayObtainStyledAttributes.getColor(R.styleable.weekDayPicker_unselectedBgColor, ContextCompat.getColor(context, R.color.unselectedDayBackground));
        this.unselectedTextColor = typedArrayObtainStyledAttributes.getColor(R.styleable.weekDayPicker_unselectedTextColor, ContextCompat.getColor(context, R.color.unselectedDayText));
        typedArrayObtainStyledAttributes.recycle();
        // Ids and strings are listed Monday to Sunday, so array index i, view i and mask bit i all
        // name the same day.
        int[] iArr = {R.id.mondayView, R.id.tuesdayView, R.id.wednesdayView, R.id.thursdayView, R.id.fridayView, R.id.saturdayView, R.id.sundayView};
        String[] strArr = {getContext().getString(R.string.monday), getContext().getString(R.string.tuesday), getContext().getString(R.string.wednesday), getContext().getString(R.string.thursday), getContext().getString(R.string.friday), getContext().getString(R.string.saturday), getContext().getString(R.string.sunday)};
        for (int i = 0; i < 7; i++) {
            this.dayViews[i] = (TextView) viewInflate.findViewById(iArr[i]);
            this.dayViews[i].setText(strArr[i]);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
            this.dayViews[i].setTextSize(2, 14.0f);
            // The mask is still 0 here, so every label starts in the unselected colors.
            updateDayView(i);
            // Copied into a final local so each listener keeps its own index.
            final int dayIndex = i;
            this.dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean selected = (WeekDayPicker.this.selectMask & (1 << dayIndex)) != 0;
                    // Keep at least minSelectCount days selected
                    if (selected && WeekDayPicker.this.getSelectCount() <= WeekDayPicker.this.minSelectCount) {
                        return;
                    }
                    // XOR flips only this day's bit, and selecting is never blocked. Example with
                    // minSelectCount 1 and only Monday set (mask 1): tapping Monday is refused
                    // because the count 1 is not above 1, while tapping Tuesday makes the mask 3.
                    WeekDayPicker.this.selectMask ^= 1 << dayIndex;
                    WeekDayPicker.this.updateDayView(dayIndex);
                }
            });
        }
    }

    public final Drawable createDayBackground(float width, float height, int color) {
        Shape ovalShape = new OvalShape();
        // The shape is sized to the given pixel width and height before it is wrapped, so the oval
        // is drawn at that size.
        ovalShape.resize(width, height);
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        // The fill color comes from a SRC_IN color filter rather than from the paint color.
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return shapeDrawable;
    }

    public static class SavedState extends View.BaseSavedState {
        /**
         * Rebuilds state through the Parcel constructor, which reads fields in the order
         * writeToParcel writes them.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public int selectMask;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            // Written after the superclass data; the Parcel constructor reads it back from that
            // same position.
            parcel.writeInt(this.selectMask);
        }

        public SavedState(Parcel parcel) {
            super(parcel);
            this.selectMask = parcel.readInt();
        }
    }
}
