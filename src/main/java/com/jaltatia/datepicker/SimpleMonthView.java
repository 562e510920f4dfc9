/*
 * Draws one day cell of a month grid: a background shape first, then the day number, then an
 * optional message dot. drawMonthDay calls drawMonthDayBackground and then drawMonthDayTextStyles,
 * so the number is painted over its background. When hasSelet is true, whole weeks are highlighted
 * with rounded rectangles anchored on support days. Otherwise, single days get circles. The text
 * colour and the dot both depend on the message state that mDayHasMessage reports for the date.
 */
package com.jaltatia.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SimpleMonthView extends BaseMonthView {
    /**
     * These states are compared with the value that msgGetMessageDateState returns, to choose the
     * text colour and the dot colour.
     */
    public static final int DATA_STATE_NO_DATA = 0;
    public static final int DATA_STATE_HAS_READ_DATA = 1;
    public static final int DATA_STATE_HAS_UNREAD_DATA = 2;

    public SimpleMonthView(Context context, AttributeSet attr, DatePickerController datePickerController) {
        super(context, attr, datePickerController);
    }

    /**
     * Draws the rectangle only when drawRoundRect is true and the anchor day matches the drawn
     * year, month and day exactly. A null anchor draws nothing. The rectangle runs from x minus
     * the half width to x plus the half width plus week, so week stretches it across the rest of
     * the row.
     */
    private void drawSupportWeekHighlight(Canvas canvas, int x, int y, float week,
                                 boolean dayIsSelet, boolean drawRoundRect, Paint highlightPaint,
                                  BaseMonthAdapter.CalendarDay mSelectWeekUsableDay, int year, int month, int day) {

        if (mSelectWeekUsableDay != null
                && (mSelectWeekUsableDay.getDay() == day)
                && (mSelectWeekUsableDay.getMonth() == month)
                && (mSelectWeekUsableDay.getYear() == year)
                && drawRoundRect) {

            float roundRectWidth = DAY_SELECTED_CIRCLE_SIZE;
            if (dayIsSelet) {
                // The half width becomes half of one day column. For example, with mWidth 720, no
                // edge padding and mNumDays 7, it is 720 / 14 ≈ 51.4.
                roundRectWidth = (mWidth - 2 * mEdgePadding) / ((float) mNumDays * 2.0f);
            }

            //整个高亮的圆角矩形
            canvas.drawRoundRect(new RectF(x - roundRectWidth, y - DAY_SELECTED_CIRCLE_SIZE - mRowHeight / 8,
                            x + roundRectWidth + week, y - mRowHeight / 8 + DAY_SELECTED_CIRCLE_SIZE),
                    Utils.dpToPx(DAY_SELECTED_CIRCLE_SIZE / 2, getResources()),
                    Utils.dpToPx(DAY_SELECTED_CIRCLE_SIZE / 2, getResources()),
                    highlightPaint);

        }
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y,
                             int startX, int stopX, int startY, int stopY,
                             boolean hasSelet, float week, boolean mDrawRoundRect) {
        // The background must be drawn before the text, or the shapes would cover the day number.
        drawMonthDayBackground(canvas, year, month, day, x, y, startX, stopX, startY, stopY, hasSelet, week, mDrawRoundRect);
        drawMonthDayTextStyles(canvas, year, month, day, x, y, hasSelet);
    }

    @Override
    public void drawMonthDayBackground(Canvas canvas, int year, int month, int day, int x, int y,
                                       int startX, int stopX, int startY, int stopY, boolean hasSelet, float week, boolean mDrawRoundRect) {
        //1.画需要高亮的周的背景
        if (hasSelet) {

            // 正常被选中的一周
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mSelectedCirclePaint,
                    mSupportSelectWeekStartDay, year, month, day);
            // Each of the three calls tests a different anchor, so a rectangle appears only for
            // the anchor that falls on this day.
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mSelectedCirclePaint,
                    mSupportSelectWeekDay, year, month, day);
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mSelectedCirclePaint,
                    mSupportSelectWeekSunday, year, month, day);
        } else {

            //选中某天的圆形高亮
            if (mSelectedDay != null && mSelectedDay.getDay() == day) {
                // Only the day number is compared here, not the month or year. The circle is
                // raised by an eighth of a row, the same offset the week rectangle uses.
                canvas.drawCircle(x, y - (mRowHeight / 8), DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
            }
        }

        //周的背景
        if (hasSelet) {

            // 周的背景
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mTodayCirclePaint,
                    mSupportTodayWeekStartDay, year, month, day);
            // The today-week shapes are painted after the selection shapes, so they lie on top
            // wherever the two overlap.
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mTodayCirclePaint,
                    mSupportTodayWeekDay, year, month, day);
            drawSupportWeekHighlight(canvas, x, y, week, true, mDrawRoundRect, mTodayCirclePaint,
                    mSupportTodayWeekSunday, year, month, day);
        } else {

            //当天的背景圆形
            if (mHasToday && (mToday == day)) {
                // As with the selected circle, mToday is matched against the day number alone.
                canvas.drawCircle(x, y - (mRowHeight / 8), DAY_SELECTED_CIRCLE_SIZE, mTodayCirclePaint);
            }
        }


    }

    /**
     * The text colour is chosen in priority order: no message data, then real selection, then
     * today, then highlight. The disabled colour overrides all of them.
     */
    @Override
    public void drawMonthDayTextStyles(Canvas canvas, int year, int month, int day, int x, int y, boolean hasSelet) {

        //清空字体风格
        mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));

        // 判断是直接选择某一天,还是最佳选择一周
        boolean realSelect = (mSelectedDay != null && mSelectedDay.getDay() == day && !hasSelet)
                || (hasSelet && sameWeekBySupportWeekDay(mSupportSelectWeekStartDay, year, month, day));

        //需要判断是不是有消息
        if((mDayHasMessage != null) && (mDayHasMessage.msgGetMessageDateState(year, month, day) == DATA_STATE_NO_DATA)){

            //没有消息的设成常规的颜色
            mMonthNumPaint.setColor(mDayTextColor);
        } else if (realSelect) {

            // Because the no-data check comes first, a selected day with no data keeps the normal
            // colour. This branch is reached only if data exists or mDayHasMessage is null.
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
            mMonthNumPaint.setColor(mSelectedDayTextColor);
        } else if (mHasToday && mToday == day) {

            //需要恢复正常风格
            mMonthNumPaint.setColor(mDayTextColor);
        } else {

            //刷新正常的高亮
            mMonthNumPaint.setColor(isHighlighted(year, month, day) ? mHighlightedDayTextColor : mDayTextColor);
        }

        //可以添加自己的控制逻辑来改变不可用的字体
        if (mController.isDisabledDayTextColor(year, month, day)) {

            // This is set last, so a disabled day always shows the disabled colour, whatever was
            // chosen above.
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        }


        canvas.drawText(String.valueOf(day), x, y, mMonthNumPaint);

        //绘制消息通知
        if (mDayHasMessage != null) {

            //消息未读
            if (mDayHasMessage.msgGetMessageDateState(year, month, day) == DATA_STATE_HAS_UNREAD_DATA) {
                // Each branch queries the state again. The dot is 3dp in radius and sits a third
                // of a row below the text baseline.
                mHasMessageCircleColor = mDayHasMessage.msgDefineColorWithUnreadMessage();
                mMessageCirclePaint.setColor(mHasMessageCircleColor);
                canvas.drawCircle(x, y + mRowHeight / 3, Utils.dpToPx(3.0f, getResources()), mMessageCirclePaint);
            }

            //消息存在，但是已经读过
            if (mDayHasMessage.msgGetMessageDateState(year, month, day) == DATA_STATE_HAS_READ_DATA) {
                mHasMessageCircleColor = mDayHasMessage.msgDefineColorWithReadMessage();
                mMessageCirclePaint.setColor(mHasMessageCircleColor);
                canvas.drawCircle(x, y + mRowHeight / 3, Utils.dpToPx(3.0f, getResources()), mMessageCirclePaint);
            }
        }
    }
}
