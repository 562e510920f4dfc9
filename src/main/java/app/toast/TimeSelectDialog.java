/*
 * A multi-wheel picker dialog whose title can act as a type switch that restyles itself and
 * reports each change. TimeSelectBuilder gathers the type, cycle order, listener and range flag,
 * and initParams copies them into this dialog's public fields. From there, initDialogView, the
 * title click handler, applyTitleStyle and selectedColorRes read and change selectedType. Type 0
 * keeps a plain title; on title clicks, 1 and 2 swap while 3, 4 and 5 step through cycleOrder.
 * With checkTimeRange set, beforeConfirmClick shows a tip instead of dismissing when the end is
 * too close to the start.
 */
package app.toast;

import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;

import androidx.core.content.ContextCompat;
import app.track.TrackProxy;

import java.util.List;

public class TimeSelectDialog extends TPMultiWheelDialog {
    /**
     * 0 means a plain title; 1 to 5 pick the title's icon, text and wheel colour, and the value
     * changes on each title click.
     */
    public int selectedType;
    /**
     * Read only by selectNextCycle, so it must be non-null once the type is 3, 4 or 5 and the
     * title is clicked; it is the same list passed to setCycleOrder, not a copy.
     */
    public List<Integer> cycleOrder;
    public TypeSelectListener typeListener;
    /**
     * When false, beforeConfirmClick does nothing at all.
     */
    public boolean checkTimeRange;

    public TimeSelectDialog(TimeSelectBuilder n){
        super(n);
    }

    /**
     * Runs after the base setup and relies on the base fields mTitleTv and mTitle. For type 0 only
     * the text is set and the title takes no clicks; any other type gets padding, the title
     * colour, its type style and a click handler.
     */
    @Override
    public void initDialogView(){
        super.initDialogView();
        if (selectedType == 0) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setPadding(4, 4, 24, 4);
            mTitleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
            applyTitleStyle();
            mTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Types 1 and 2 swap; 3, 4 and 5 follow cycleOrder, falling back to 4, 3 and 3
                    // when the current type is not listed; any other value, such as 6, becomes 1.
                    switch (selectedType) {
                        case 1:
                            selectedType = 2;
                            break;
                        case 3:
                            selectNextCycle(3, 4);
                            break;
                        case 4:
                            selectNextCycle(4, 3);
                            break;
                        case 5:
                            selectNextCycle(5, 3);
                            break;
                        case 2:
                            selectedType = 1;
                            break;
                        default:
                            selectedType = 1;
                            break;
                    }
                    // The title is restyled and the listener told before changeSelectedTimeType
                    // runs, and all three read the already updated type; mTimeType is passed
                    // through unchanged.
                    applyTitleStyle();
                    if (typeListener != null) {
                        typeListener.onTypeSelected(selectedType);
                    }
                    changeSelectedTimeType(mTimeType, true, selectedColorRes());
                }
            });
        }
    }

    /**
     * Colour for the current type from ContextCompat.getColor. Any other value, including 0, gets
     * colorDefault.
     */
    @Override
    public int selectedColorRes(){
        // Unlike applyTitleStyle, which styles an unknown type such as 6 as type 1, this gives it
        // colorDefault, so the title style and the colour then differ.
        switch (selectedType) {
            case 1:
                return ContextCompat.getColor(getContext(), R.color.colorType1);
            case 2:
                return ContextCompat.getColor(getContext(), R.color.colorType2);
            case 3:
                return ContextCompat.getColor(getContext(), R.color.colorType3);
            case 4:
                return ContextCompat.getColor(getContext(), R.color.colorType4);
            case 5:
                return ContextCompat.getColor(getContext(), R.color.colorType5);
        }
        return ContextCompat.getColor(getContext(), R.color.colorDefault);
    }

    @Override
    public void initParams(TPMultiWheelDialog.Builder builder){
         // With any other builder the four fields keep their defaults of 0, null, null and false,
         // which means a plain title and no range check.
         if(builder instanceof TimeSelectBuilder){
             TimeSelectBuilder timeSelectBuilder = (TimeSelectBuilder) builder;
            selectedType = TimeSelectBuilder.getSelectedType(timeSelectBuilder);
            cycleOrder = TimeSelectBuilder.getCycleOrder(timeSelectBuilder);
            typeListener = TimeSelectBuilder.getTypeListener(timeSelectBuilder);
            checkTimeRange = TimeSelectBuilder.isCheckTimeRange(timeSelectBuilder);
         }
    }

    // Moves to the type after v in cycleOrder (wrapping around), or to next when v is not listed.
    private void selectNextCycle(int v, int next) {
        // Example: with [3, 5, 4], 3 goes to 5, 5 goes to 4, and 4, the last entry, wraps to 3.
        // indexOf takes the first match, so in [3, 4, 3] a 3 always leads to 4. Entries are used
        // as they are: a 1 in the list moves the title into the 1 and 2 swap, which never returns
        // to the cycle.
        int index = cycleOrder.indexOf(v);
        if (index == -1) {
            selectedType = next;
        } else {
            if (index < cycleOrder.size() - 1) {
                selectedType = cycleOrder.get(index + 1);
            } else {
                selectedType = cycleOrder.get(0);
            }
        }
    }

    /**
     * Type 0 returns before touching the title; 1 and any unlisted value share type 1's icon,
     * background and text.
     */
    private void applyTitleStyle(){
        Drawable drawable;
        int iconRes;
        int textRes;
        switch (selectedType) {
            case 0:
                return;
            case 3:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.time_select_type3_icon);
                iconRes = R.drawable.time_select_type3_bg;
                textRes = R.string.time_select_type3_title;
                break;
            case 5:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.time_select_type5_icon);
                iconRes = R.drawable.time_select_type5_bg;
                textRes = R.string.time_select_type5_title;
                break;
            case 2:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.time_select_type2_icon);
                iconRes = R.drawable.time_select_type2_bg;
                textRes = R.string.time_select_type2_title;
                break;
            case 4:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.time_select_type4_icon);
                iconRes = R.drawable.time_select_type4_bg;
                textRes = R.string.time_select_type4_title;
                break;
            case 1:
            default:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.time_select_type1_icon);
                iconRes = R.drawable.time_select_type1_bg;
                textRes = R.string.time_select_type1_title;
                break;
        }
        // The icon goes on the left at its own size, and any top, right or bottom drawable is
        // cleared.
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTitleTv.setBackgroundResource(iconRes);
        mTitleTv.setText(textRes);
    }

    /**
     * Each overridden setter calls the base setter and returns this as TimeSelectBuilder, so
     * setCycleOrder and the other own setters stay reachable after any base call in a chain.
     */
    public static class TimeSelectBuilder extends TPMultiWheelDialog.Builder{
        private int selectedType = 0;
        private List<Integer> cycleOrder;
        private TypeSelectListener typeListener;
        private boolean checkTimeRange;

        public TimeSelectBuilder(Context context) {
            super(context);
        }

        @Override
        public TimeSelectDialog build() {
            // The constructor only hands this builder to the base class; the values reach the
            // dialog's fields through initParams.
            return new TimeSelectDialog(this);
        }

        /**
         * This also turns on the selected-time layout; a later setShowSelectedTimeLayout(false) in
         * the same chain overrides that.
         */
        public TimeSelectBuilder setTypeAndListener(int type, TypeSelectListener listener) {
            this.selectedType = type;
            this.typeListener = listener;
            setShowSelectedTimeLayout(true);
            return this;
        }

        public TimeSelectBuilder setCycleOrder(List<Integer> cycleOrder) {
            this.cycleOrder = cycleOrder;
            return this;
        }

        public TimeSelectBuilder setCheckTimeRange(boolean checkTimeRange) {
            this.checkTimeRange = checkTimeRange;
            return this;
        }

        /**
         * These static accessors let the outer dialog read the private fields; getCycleOrder
         * returns a raw List, so the assignment in initParams is unchecked.
         */
        private static int getSelectedType(TimeSelectBuilder n){
            return n.selectedType;
        }

        private static List getCycleOrder(TimeSelectBuilder n){
            return n.cycleOrder;
        }

        private static TypeSelectListener getTypeListener(TimeSelectBuilder n){
            return n.typeListener;
        }

        private static boolean isCheckTimeRange(TimeSelectBuilder n){
            return n.checkTimeRange;
        }

        @Override
        public TimeSelectBuilder setDialogTitleText(String title){
            super.setDialogTitleText(title);
            return this;
        }

        @Override
        public TimeSelectBuilder setOnConfirmClickListener(TPMultiWheelDialog.OnTitleClickListener listener){
            super.setOnConfirmClickListener(listener);
            return this;
        }

        @Override
        public TimeSelectBuilder setCanceledOnTouchOutside(boolean cancel){
            super.setCanceledOnTouchOutside(cancel);
            return this;
        }

        @Override
        public TimeSelectBuilder setUnit(boolean showUnit, List<String> units){
            super.setUnit(showUnit, units);
            return this;
        }

        @Override
        public TimeSelectBuilder setEndTimeZeroAutoTransformTwentyFour(boolean transform){
            super.setEndTimeZeroAutoTransformTwentyFour(transform);
            return this;
        }

        @Override
        public TimeSelectBuilder shouldJudgeDismissWhenConfirm(boolean judge){
            super.shouldJudgeDismissWhenConfirm(judge);
            return this;
        }

        @Override
        public TimeSelectBuilder setEnableSelectStartTime(boolean enable){
            super.setEnableSelectStartTime(enable);
            return this;
        }

        @Override
        public TimeSelectBuilder add(List<String> labels, int selectedIndex, boolean cyclic, boolean visible){
            super.add(labels, selectedIndex, cyclic, visible);
            return this;
        }

        @Override
        public TimeSelectBuilder add(List<String> labels, int id, boolean cyclic, boolean visible, String title){
            super.add(labels, id, cyclic, visible, title);
            return this;
        }

        @Override
        public TimeSelectBuilder setShowSelectedTimeLayout(boolean show){
            super.setShowSelectedTimeLayout(show);
            return this;
        }

        @Override
        public TimeSelectBuilder setJudgeNextDay(boolean judge){
            super.setJudgeNextDay(judge);
            return this;
        }

        @Override
        public TimeSelectBuilder shouldYearMonthDayDialog(boolean yearMonthDay){
            super.shouldYearMonthDayDialog(yearMonthDay);
            return this;
        }

        @Override
        public TimeSelectBuilder updateYearMonthDayStartAndEndInfo(int type, boolean flag1, boolean flag2, List<Integer> start, List<Integer> end){
            super.updateYearMonthDayStartAndEndInfo(type, flag1, flag2, start, end);
            return this;
        }

        @Override
        public TimeSelectBuilder setShowDateAndTime(boolean show, int type, List<Integer> dateValues, List<Integer> timeValues, List<Integer> extraValues){
            super.setShowDateAndTime(show, type, dateValues, timeValues, extraValues);
            return this;
        }

        @Override
        public TimeSelectBuilder setOnWheelItemChangeListener(TPMultiWheelDialog.OnWheelItemChangeListener listener){
            super.setOnWheelItemChangeListener(listener);
            return this;
        }
    }

    /**
     * Called with the new type after each title click, before the wheel colour is updated.
     */
    public interface TypeSelectListener{
        void onTypeSelected(int type);
    }
    /**
     * Example with the check on and no next-day tip: start 600 with end 900 gives 600 + 480 = 1080
     * > 900, so the tip appears, while an end of 1080 or more passes and dismisses. With the tip
     * shown, an end of 300 counts as 1740 and passes.
     */
    @Override
    public void beforeConfirmClick(int start, int end){
        if(this.checkTimeRange){
            // Times are in minutes; the end moves to the next day while the next-day tip is shown.
            int nextDayOffset = mNextDayTipTv.getVisibility() == View.VISIBLE ? 1440 : 0;
            if(start + 480 > end + nextDayOffset){
                showToast(getContext().getString(R.string.time_select_range_tip));
            }else{
                dismiss();
            }
        }
    }

}
