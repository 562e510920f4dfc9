/*
 * Draws one area label on the robot map: an inflated layout with a tag text, a locate or number
 * pin icon, a select icon and a preference row of clean-mode icons plus an order number. Callers
 * change bits with updateFlag, fill content with setTagTxt, setNumber, setOrderNumber and
 * setPreferences, call refresh, then place the view with setCenter. mAppliedFlags records the
 * flags that setCenter last saw. When the requested flags differ, setCenter only records them, and
 * onSizeChanged later positions the view from mCenter using measured heights and reveals it if
 * setShouldShow asked for that. refresh hides the view during a full rebuild, so it stays hidden
 * until onSizeChanged repositions it.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.R

class RobotMapAreaTagView @JvmOverloads constructor(context: Context) : ConstraintLayout(context) {
    /**
     * Requested display state as a bitmask of the FLAG_ constants; updateFlag keeps
     * FLAG_LOCATE_MODE and FLAG_NUMBER_MODE from being set together.
     */
    private var mStateFlags: Int = 0
    private var mShouldShow: Boolean = false // 保留最新显示状态
    /**
     * Copied from mStateFlags by setCenter when the two differ; while they are equal, setCenter
     * positions the view itself, otherwise positioning is left to onSizeChanged.
     */
    private var mAppliedFlags: Int = 0 // 生效的配置项
    /**
     * Anchor point (x, y) from the last setCenter, reused by onSizeChanged once the new size is
     * known.
     */
    private val mCenter = floatArrayOf(0f, 0f)
    private val mTagTextView: TextView
    private val mLocateNumber: TextView
    private val mLocateIcon: ImageView
    private val mSelectIcon: ImageView
    private val mPreferenceLayout: LinearLayout
    private val mCleanModeLayout: LinearLayout
    private val mOrderText: TextView
    private val mSuctionIcon: ImageView
    private val mArrowIcon: ImageView
    private val mWaterYieldIcon: ImageView
    private val mCleanTimesIcon: ImageView
    /**
     * Two dp in pixels: end margin of the order text when no preferences follow it, and extra
     * height added to the select icon in setCenter.
     */
    private val MARGIN: Int
    /**
     * Clean mode code read by the preference rules: 1 hides suction, 0 hides water yield, 3 adds
     * the arrow; the default 2 shows suction and water yield without the arrow.
     */
    private var mCleanMode: Int = 2

    companion object {
        const val FLAG_LOCATE_MODE = 1
        const val FLAG_NUMBER_MODE = 1 shl 1
        const val FLAG_PREFERENCE_MODE = 1 shl 2
        const val FLAG_SELECT_ICON = 1 shl 3
        const val FLAG_SHOW_TAG_TXT = 1 shl 4
        const val FLAG_SHOW_ORDER = 1 shl 5
        /**
         * Zero, so updateFlag treats it as a reset that clears every flag rather than as a bit to
         * set.
         */
        const val FLAG_HIDE_TAG = 0
    }

    /**
     * 吸力档位
     * @param value 档位对应的数值
     * @param iconRes 对应的图标资源
     */
    enum class SuctionGear(val value: Int, @param:DrawableRes @field:DrawableRes val iconRes: Int) {
        FIRST_GEAR(1, R.drawable.selector_clean_mode_suction_first),
        SECOND_GEAR(2, R.drawable.selector_clean_mode_suction_second),
        THIRD_GEAR(3, R.drawable.selector_clean_mode_suction_third),
        FOURTH_GEAR(4, R.drawable.selector_clean_mode_suction_fourth);

        companion object {
            /**
             * Unmatched values fall back to SECOND_GEAR, so findByValue(7) gives the second-gear
             * icon.
             */
            fun findByValue(value: Int): SuctionGear = values().find { it.value == value } ?: SECOND_GEAR
        }
    }

    /**
     * 出水量档位
     * @param value 档位对应的数值
     * @param iconRes 对应的图标资源
     */
    enum class WaterYieldLevel(val value: Int, @param:DrawableRes @field:DrawableRes val iconRes: Int) {
        /**
         * Values run opposite to the amount: LOW is 3 and HIGH is 1; unmatched values fall back to
         * MEDIUM.
         */
        LOW(3, R.drawable.selector_clean_mode_waterflow_low),
        MEDIUM(2, R.drawable.selector_clean_mode_waterflow_medium),
        HIGH(1, R.drawable.selector_clean_mode_waterflow_high);

        companion object {
            fun findByValue(value: Int): WaterYieldLevel =
                    values().find { it.value == value } ?: MEDIUM
        }
    }

    /**
     * 清洁次数
     * @param value 次数对应的数值
     * @param iconRes 对应的图标资源
     */
    enum class CleanTimes(val value: Int, @param:DrawableRes @field:DrawableRes val iconRes: Int) {
        ONE(1, R.drawable.selector_clean_mode_clean_times_one),
        TWO(2, R.drawable.selector_clean_mode_clean_times_two),
        THREE(3, R.drawable.selector_clean_mode_clean_times_three);

        companion object {
            /**
             * Values outside 1..3 fall back to ONE.
             */
            fun findByValue(value: Int): CleanTimes = values().find { it.value == value } ?: ONE
        }
    }

    /**
     * Stores the wish to be shown so onSizeChanged can turn an INVISIBLE view visible after
     * repositioning; INVISIBLE rather than GONE keeps the view in layout so it is still measured.
     */
    fun setShouldShow(shouldShow: Boolean) {
        mShouldShow = shouldShow
        visibility = if (mShouldShow) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    init {
        // Inflates into this view; because the view wraps its content, its size follows which
        // children are visible.
        val parent: View = View.inflate(context, R.layout.robot_view_map_area_tag, this)
        mTagTextView = parent.findViewById(R.id.robot_map_area_tag_tv)
        mLocateIcon = parent.findViewById(R.id.robot_map_area_locate_iv)
        mSelectIcon = parent.findViewById(R.id.robot_map_area_select_iv)
        mLocateNumber = parent.findViewById(R.id.robot_map_area_locate_number_tv)
        mPreferenceLayout = parent.findViewById(R.id.robot_map_area_preference_layout)
        mCleanModeLayout = parent.findViewById(R.id.robot_map_area_preference_clean_mode_layout)
        mOrderText = parent.findViewById(R.id.robot_map_area_preference_order_tv)
        mSuctionIcon = parent.findViewById(R.id.robot_map_area_preference_suction_iv)
        mArrowIcon = parent.findViewById(R.id.robot_map_area_preference_arrow_iv)
        mWaterYieldIcon = parent.findViewById(R.id.robot_map_area_preference_water_yield_iv)
        mCleanTimesIcon = parent.findViewById(R.id.robot_map_area_preference_times_iv)
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT)
        MARGIN = TPScreenUtils.dp2px(2)
    }

    fun isLocateMode(): Boolean {
        return (mStateFlags and FLAG_LOCATE_MODE) == FLAG_LOCATE_MODE
    }

    fun isNumberMode(): Boolean {
        return (mStateFlags and FLAG_NUMBER_MODE) == FLAG_NUMBER_MODE
    }

    fun isPreferenceMode(): Boolean {
        return (mStateFlags and FLAG_PREFERENCE_MODE) == FLAG_PREFERENCE_MODE
    }

    fun isTagVisible(): Boolean {
        return (mStateFlags and FLAG_SHOW_TAG_TXT) == FLAG_SHOW_TAG_TXT
    }

    fun isSelectIconShown(): Boolean {
        return (mStateFlags and FLAG_SELECT_ICON) == FLAG_SELECT_ICON
    }

    fun isOrderShown(): Boolean {
        return (mStateFlags and FLAG_SHOW_ORDER) == FLAG_SHOW_ORDER
    }

    /**
     * True when the flags differ, unless both the locate and number bits changed. For example,
     * applied 17 (locate and tag) against requested 18 (number and tag) gives xor 3, so this is
     * false and refresh only swaps the pin. Any difference that does not include both of those
     * bits counts as pending.
     */
    fun hasPendingChange(): Boolean {
        return (mStateFlags != mAppliedFlags
                && (mStateFlags xor mAppliedFlags) and (FLAG_LOCATE_MODE or FLAG_NUMBER_MODE) != (FLAG_LOCATE_MODE or FLAG_NUMBER_MODE))
    }

    fun updateLocateViews() {
        // The number text shows only in locate mode without an order number; the pin icon shows in
        // either locate or number mode.
        mLocateNumber.visibility = if (isLocateMode() && !isOrderShown()) View.VISIBLE else View.GONE
        mLocateIcon.visibility = if (isLocateMode() || isNumberMode()) View.VISIBLE else View.GONE

        // Picks the pin background: the order variant in locate mode with an order, blue in plain
        // locate mode, orange in number mode.
        if (isLocateMode()) {
            mLocateIcon.setImageResource(
                if (isOrderShown()) R.drawable.robot_icon_map_tag_background_order_white else R.drawable.robot_icon_map_tag_background_blue
            )
        } else if (isNumberMode()) {
            mLocateIcon.setImageResource(R.drawable.robot_icon_map_tag_background_orange)
        }
    }

    fun updatePreferenceViews() {
        // The preference row stays visible for the order number alone, even with preference mode
        // off.
        mPreferenceLayout.visibility = if (isPreferenceMode() || isOrderShown()) View.VISIBLE else View.GONE

        mCleanModeLayout.visibility = if (isPreferenceMode()) View.VISIBLE else View.GONE
        mCleanTimesIcon.visibility = if (isPreferenceMode()) View.VISIBLE else View.GONE

        mOrderText.visibility = if (isOrderShown()) View.VISIBLE else View.GONE

        // Same clean-mode rules as setPreferenceCleanMode: mode 0 gives suction only, 1 water
        // yield only, 3 suction, arrow and water yield.
        mSuctionIcon.visibility = if (isPreferenceMode() &&
            mCleanMode != 1
        )
            View.VISIBLE
        else
            View.GONE
        mWaterYieldIcon.visibility = if (isPreferenceMode() &&
            mCleanMode != 0
        )
            View.VISIBLE
        else
            View.GONE
        mArrowIcon.visibility = if (isPreferenceMode() &&
            mCleanMode == 3
        )
            View.VISIBLE
        else
            View.GONE
        updateOrderMargin()
    }

    /**
     * Sets or clears bits; setting locate while number is set drops number. Example: state 1
     * (locate), updateFlag(FLAG_NUMBER_MODE, true) gives 3, then both bits are cleared and 2 is
     * set again. Clearing happens only when every bit of flag is already set.
     */
    fun updateFlag(flag: Int, shown: Boolean) {
        if (flag == FLAG_HIDE_TAG) {
            mStateFlags = FLAG_HIDE_TAG
            return
        }

        if (shown) {
            mStateFlags = mStateFlags or flag
            if (isLocateMode() && isNumberMode()) {
                // Clear locate mode and number mode if all are set.
                mStateFlags =
                    ((mStateFlags and (FLAG_LOCATE_MODE or FLAG_NUMBER_MODE).inv()) or flag) // 保留原状态的基础上清除FLAG_LOCATE_MODE和FLAG_NUMBER_MODE，然后再设置指定flag
            }
        } else if ((mStateFlags and flag) == flag) {
            mStateFlags = mStateFlags and (flag.inv()) // 从当前状态中清除指定的flag
        }
    }

    /**
     * Icons are set first, then the clean mode, which decides which of them are visible.
     */
    fun setPreferences(suction: Int, waterflow: Int, cleanTimes: Int, cleanMode: Int) {
        setPreferenceSuction(suction)
        setPreferenceWaterYield(waterflow)
        setPreferenceCleanTimes(cleanTimes)
        setPreferenceCleanMode(cleanMode)
    }

    fun refreshTag() {
        // Tag text shows only when its flag is set and the text is not empty.
        mTagTextView.visibility =
            if (isTagVisible() && mTagTextView.text.isNotEmpty()) View.VISIBLE else View.GONE

        updateLocateViews()

        mSelectIcon.visibility = if (isSelectIconShown()) View.VISIBLE else View.GONE

        updatePreferenceViews()
    }

    fun updateOrderMargin() {
        // Order text margin end is 0 when the clean-mode icons follow it, MARGIN otherwise.
        if (isOrderShown()) {
            val layoutParams = getLinearLayoutParams(mOrderText)
            if (isPreferenceMode()) {
                layoutParams?.marginEnd = 0
            } else {
                layoutParams?.marginEnd = MARGIN
            }
            mOrderText.layoutParams = layoutParams
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Centers horizontally on the anchor: with x 100 and width 60, translationX is 70.
        translationX = mCenter[0] - width / 2
        var top: Float = mCenter[1]
        // The full pin height is subtracted so the pin ends at the anchor; then half of the first
        // visible select icon, tag or preference row is taken off. With y 200, pin 40 and tag 20,
        // translationY is 150.
        top -= if (mLocateIcon.visibility == View.VISIBLE) mLocateIcon.measuredHeight else 0
        top -= if (mSelectIcon.visibility == View.VISIBLE) mSelectIcon.measuredHeight / 2
        else if (mTagTextView.visibility == View.VISIBLE) mTagTextView.measuredHeight / 2
        else if (mPreferenceLayout.visibility == View.VISIBLE) mPreferenceLayout.measuredHeight / 2
        else 0
        translationY = top
        // Reveals the view hidden by refresh only if setShouldShow(true) was the latest request.
        if (visibility == View.INVISIBLE && mShouldShow) {
            visibility = View.VISIBLE
        }
    }

    fun setCenter(center: FloatArray) {
        mCenter[0] = center[0]
        mCenter[1] = center[1]

        // Flags unchanged: sizes are current, so it positions at once with laid-out heights. Here
        // the pin excludes the select icon, and the tag or preference half-height is subtracted as
        // well.
        if (mAppliedFlags == mStateFlags) {
            translationX = center[0] - width / 2
            var top = (center[1]
                - (if (mLocateIcon.visibility == View.VISIBLE) mLocateIcon.height
                else if (mSelectIcon.visibility == View.VISIBLE) (mSelectIcon.height + MARGIN) / 2 else 0))
            top -= if (mTagTextView.visibility == View.VISIBLE) mTagTextView.height / 2 else if (mPreferenceLayout.visibility == View.VISIBLE) mPreferenceLayout.height / 2 else 0
            translationY = top
        } else {
            // Flags changed: only records them, leaving placement to onSizeChanged from mCenter
            // once the new size exists.
            mAppliedFlags = mStateFlags
        }
    }

    fun setNumber(number: Int) {
        // Two-digit numbers use 12 dip so they fit the pin; smaller numbers use 16 dip.
        if (number >= 10) {
            mLocateNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        } else {
            mLocateNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }

        mLocateNumber.text = number.toString()
    }

    fun setOrderNumber(number: Int) {
        mOrderText.text = number.toString()
    }

    fun setPreferenceCleanMode(cleanMode: Int) {
        // Only the clean-mode icons are updated here; the preference row and order text wait for
        // updatePreferenceViews.
        mCleanMode = cleanMode
        mCleanModeLayout.visibility = if (isPreferenceMode()) View.VISIBLE else View.GONE

        mSuctionIcon.visibility = if (isPreferenceMode() &&
            cleanMode != 1
        )
            View.VISIBLE
        else
            View.GONE
        mWaterYieldIcon.visibility = if (isPreferenceMode() &&
            cleanMode != 0
        )
            View.VISIBLE
        else
            View.GONE
        mArrowIcon.visibility = if (isPreferenceMode() &&
            cleanMode == 3
        )
            View.VISIBLE
        else
            View.GONE
        updateOrderMargin()
    }

    fun setPreferenceCleanTimes(cleanTimes: Int) {
        mCleanTimesIcon.setImageResource(CleanTimes.findByValue(cleanTimes).iconRes)
    }

    fun setPreferenceSuction(suction: Int) {
        mSuctionIcon.setImageResource(SuctionGear.findByValue(suction).iconRes)
    }

    fun setPreferenceWaterYield(waterflow: Int) {
        mWaterYieldIcon.setImageResource(WaterYieldLevel.findByValue(waterflow).iconRes)
    }

    fun setTagTxt(txt: String) {
        mTagTextView.text = txt
    }

    fun refresh() {
        // A real change rebuilds every child and hides the view until onSizeChanged repositions
        // it.
        if (hasPendingChange()) {
            refreshTag()
            visibility = View.INVISIBLE
        } else if (mStateFlags != mAppliedFlags) {
            // Only the locate and number bits swapped, so the size is taken as unchanged and just
            // the pin is updated.
            updateLocateViews()
        }
    }

    fun getLinearLayoutParams(v: View): LinearLayout.LayoutParams? {
        // Null when the order text's params are not LinearLayout.LayoutParams.
        return v.layoutParams as? LinearLayout.LayoutParams
    }
}
