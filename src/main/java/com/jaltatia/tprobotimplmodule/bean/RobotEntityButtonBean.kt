/*
 * Builds display data for robot control buttons: a title, an optional subtitle, and up to two
 * rich-text content blocks, each paired with a drawable. getRobotEntityButtonTypeList turns a
 * group number into a fixed sequence of button codes. getRobotEntityButton turns each code into a
 * filled bean, reading strings and images through BaseApplication.BASEINSTANCE. Each content
 * string passes through updateContentText, which picks that string's highlight list, bolds those
 * parts, inserts the two icons in place of their placeholders and then colors the same parts. The
 * methods never read the receiver's own fields, so a default instance is enough to call them.
 */
package com.jaltatia.tprobotimplmodule.bean

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringResources
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.imagespan.VerticalImageSpan
import androidx.core.content.ContextCompat

/**
 * Across the shown entries, contentType is 1 exactly when both content blocks are filled and 0
 * when only contentOne is. titleType is 1 only for code 9, the one entry that also sets subTitle.
 * The Img fields hold drawable resource ids and stay 0 for an unused block.
 */
data class RobotEntityButtonBean(
    var title: String = "",
    var subTitle: String = "",
    var contentOne: SpannableString = SpannableString(""),
    var contentOneImg: Int = 0,
    var contentTwo: SpannableString = SpannableString(""),
    var contentTwoImg: Int = 0,
    var titleType: Int = 0,
    var contentType: Int = 0
) {

    companion object {
        /**
         * Size in dp of the square inline icons, converted to pixels in updateContentText; for
         * example, 24 dp becomes 48 px at density 2.0.
         */
        private const val ICON_SIZE = 24
    }

    /**
     * Group 0 yields codes 0–3 (four buttons), group 1 yields 5, 6, 7, 8, 9 and 11 in that order
     * (six buttons), and group 2 yields only code 10; any other group returns an empty list, and
     * no group uses code 4. Each call builds new beans.
     */
    fun getRobotEntityButtonTypeList(sn: Int): ArrayList<RobotEntityButtonBean> {
        val buttonList = ArrayList<RobotEntityButtonBean>()
        when (sn) {
            0 -> {
                buttonList.add(getRobotEntityButton(0))
                buttonList.add(getRobotEntityButton(1))
                buttonList.add(getRobotEntityButton(2))
                buttonList.add(getRobotEntityButton(3))
            }
            1 -> {
                buttonList.add(getRobotEntityButton(5))
                buttonList.add(getRobotEntityButton(6))
                buttonList.add(getRobotEntityButton(7))
                buttonList.add(getRobotEntityButton(8))
                buttonList.add(getRobotEntityButton(9))
                buttonList.add(getRobotEntityButton(11))
            }
            2 -> {
                buttonList.add(getRobotEntityButton(10))
            }
        }
        return buttonList
    }


    /**
     * The branches are matched by value, so their order in the when has no effect. A code with no
     * branch, such as 4 or 12, returns the default bean with an empty title, empty spans and zero
     * image ids.
     */
    fun getRobotEntityButton(sn: Int): RobotEntityButtonBean {
        // Kept only as the result for codes that no branch matches; every matching branch replaces
        // it.
        var buttonBean = RobotEntityButtonBean()
        when (sn) {
            0 -> {
                // The first positional argument fills title, and the rest are named, so any field
                // left out keeps its default.
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_start_home_clean),
                    contentOne = updateContentText(StringResources.button_content_start_home_clean_one),
                    contentTwo = updateContentText(StringResources.button_content_start_home_clean_two),
                    contentOneImg = DrawableRes.img_button_start_home_clean_one,
                    contentTwoImg = DrawableRes.img_button_start_home_clean_two,
                    contentType = 1
                )
            }
            3 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_stop_clean),
                    contentOne = updateContentText(StringResources.button_content_stop_clean_one),
                    contentTwo = updateContentText(StringResources.button_content_stop_clean_two),
                    contentOneImg = DrawableRes.img_button_stop_clean_one,
                    contentTwoImg = DrawableRes.img_button_stop_clean_two,
                    contentType = 1
                )
            }
            1 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_start_part_clean),
                    contentOne = updateContentText(StringResources.button_content_start_part_clean),
                    contentOneImg = DrawableRes.img_button_start_part_clean,
                    contentType = 0
                )
            }
            8 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_wash_mop),
                    contentOne = updateContentText(StringResources.button_content_wash_mop),
                    contentOneImg = DrawableRes.img_button_wash_mop,
                    contentType = 0
                )
            }
            7 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_collect_dust),
                    contentOne = updateContentText(StringResources.button_content_collect_dust),
                    contentOneImg = DrawableRes.img_button_collect_dust,
                    contentType = 0
                )
            }
            10 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_child_lock),
                    contentOne = updateContentText(StringResources.button_content_child_lock_one),
                    contentTwo = updateContentText(StringResources.button_content_child_lock_two),
                    contentOneImg = DrawableRes.img_button_child_lock_one,
                    contentTwoImg = DrawableRes.img_button_child_lock_two,
                    contentType = 1
                )
            }
            2 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_pause_clean),
                    contentOne = updateContentText(StringResources.button_content_pause_clean),
                    contentOneImg = DrawableRes.img_button_start_home_clean_one,
                    contentType = 0
                )
            }
            11 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_pump_water),
                    contentOne = updateContentText(StringResources.button_content_pump_water),
                    contentOneImg = DrawableRes.img_button_pump_water,
                    contentType = 0
                )
            }
            5 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_recharge),
                    contentOne = updateContentText(StringResources.button_content_recharge_one),
                    contentOneImg = DrawableRes.img_button_recharge_one,
                    contentTwo = updateContentText(StringResources.button_content_recharge_two),
                    contentTwoImg = DrawableRes.img_button_recharge_two,
                    contentType = 1
                )
            }
            // The only entry that fills subTitle and sets titleType to 1; it has a single content
            // block, so contentType is 0.
            9 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_stop_task),
                    contentOne = updateContentText(StringResources.button_content_stop_task),
                    contentOneImg = DrawableRes.img_button_stop_clean_two,
                    contentType = 0,
                    titleType = 1,
                    subTitle = BaseApplication.BASEINSTANCE.getString(StringResources.button_sub_title_stop_task)
                )
            }
            6 -> {
                buttonBean = RobotEntityButtonBean(
                    BaseApplication.BASEINSTANCE.getString(StringResources.button_title_stop_recharge),
                    contentOne = updateContentText(StringResources.button_content_stop_recharge_one),
                    contentTwo = updateContentText(StringResources.button_content_stop_recharge_two),
                    contentOneImg = DrawableRes.img_button_stop_recharge_one,
                    contentTwoImg = DrawableRes.img_button_stop_recharge_two,
                    contentType = 1
                )
            }
        }
        return buttonBean
    }

    // Bolds and colors the highlighted parts of the text and puts icons in place of their placeholders
    private fun updateContentText(stringId: Int): SpannableString {
        // The highlight string ids for this content string; the same array goes to the bold step
        // and to the color step, so the emphasized parts and the colored parts stay the same. For
        // a string id with no branch the array is empty, and the icon steps still run.
        val resIds = when (stringId) {
            StringResources.button_content_start_home_clean_one -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_common)
            }
            StringResources.button_content_start_home_clean_two -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_common)
            }
            StringResources.button_content_start_part_clean -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_part_clean)
            }
            StringResources.button_content_pause_clean -> {
                intArrayOf(
                    StringResources.highlight_action_common,
                    StringResources.highlight_result_pause,
                    StringResources.highlight_action_pause,
                    StringResources.highlight_result_common
                )
            }
            StringResources.button_content_stop_clean_one -> {
                intArrayOf(
                    StringResources.highlight_action_stop_clean,
                    StringResources.highlight_result_pause,
                    StringResources.highlight_action_stop,
                    StringResources.highlight_result_common
                )
            }
            StringResources.button_content_stop_clean_two -> {
                intArrayOf(StringResources.highlight_action_stop, StringResources.highlight_result_common)
            }
            StringResources.button_content_recharge_one -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_recharge)
            }
            StringResources.button_content_recharge_two -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_recharge)
            }
            StringResources.button_content_stop_recharge_one -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_pause)
            }
            StringResources.button_content_stop_recharge_two -> {
                intArrayOf(
                    StringResources.highlight_action_common,
                    StringResources.highlight_result_recharge,
                    StringResources.highlight_result_common
                )
            }
            StringResources.button_content_collect_dust -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_collect_dust)
            }
            StringResources.button_content_wash_mop -> {
                intArrayOf(StringResources.highlight_action_common, StringResources.highlight_result_mop)
            }
            StringResources.button_content_stop_task -> {
                intArrayOf(StringResources.highlight_action_stop, StringResources.highlight_result_common)
            }
            StringResources.button_content_pump_water -> {
                intArrayOf(StringResources.highlight_action_stop, StringResources.highlight_result_mop)
            }
            StringResources.button_content_child_lock_one -> {
                intArrayOf(StringResources.highlight_action_child_lock_one, StringResources.highlight_result_child_lock)
            }
            StringResources.button_content_child_lock_two -> {
                intArrayOf(
                    StringResources.highlight_action_child_lock_two,
                    StringResources.highlight_result_collect_dust,
                    StringResources.highlight_result_mop
                )
            }
            else -> {
                intArrayOf()
            }
        }

        // The two icon steps and the color step below are each handed the previous contentText, so
        // each result builds on this one.
        var contentText = StringUtils.setBoldString(stringId, resIds, BaseApplication.BASEINSTANCE)
        // Computed once and used for both icons, so the small and large icons get the same square
        // bounds.
        val size = TPScreenUtils.dp2px(ICON_SIZE)
        val imgSmall: Drawable? =
            ContextCompat.getDrawable(BaseApplication.BASEINSTANCE, DrawableRes.ic_content_small)
        val imgLarge: Drawable? = ContextCompat.getDrawable(BaseApplication.BASEINSTANCE, DrawableRes.ic_content_large)
        // A null drawable skips this step, and the large-icon step still runs.
        imgSmall?.let {
            // Bounds are set before the span is built because a Drawable's bounds start empty, and
            // an image span uses them for its size.
            imgSmall.bounds = Rect(0, 0, size, size)
            // The helper gets the plain text of stringId together with the placeholder string id
            // so it can find where the icon goes, plus the current styled text to build on.
            contentText = StringUtils.setImageString(
                BaseApplication.BASEINSTANCE,
                VerticalImageSpan(imgSmall),
                BaseApplication.BASEINSTANCE.getString(stringId),
                StringResources.icon_placeholder_small,
                contentText
            )
        }
        // Same steps as the small icon, with the large placeholder and the same pixel size, so any
        // visible difference between the two comes from the drawables themselves.
        imgLarge?.let {
            it.bounds = Rect(0, 0, size, size)
            contentText = StringUtils.setImageString(
                BaseApplication.BASEINSTANCE,
                VerticalImageSpan(it),
                BaseApplication.BASEINSTANCE.getString(stringId),
                StringResources.icon_placeholder_large,
                contentText
            )
        }
        val colorId = ColorRes.highlight_text_color
        // Coloring is the last step; it applies highlight_text_color to the same resIds that were
        // bolded, on top of the text with the icons already in place.
        return StringUtils.setColorString(stringId, resIds, BaseApplication.BASEINSTANCE, colorId, contentText)
    }


}
