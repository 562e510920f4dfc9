/*
 * A FrameLayout banner for the robot map page that inflates its own layout, reads its icon, title,
 * sub text and right icon from XML attributes, and offers a setter for each part. The three show
 * methods build on those setters: showSingleMsg shows one push message with a close icon,
 * showPluralMsg shows a message count with the whole banner clickable, and showAlarmMsg shows an
 * alarm whose close icon depends on its rank. Each show method rewrites visibility, texts, icons
 * and click listeners, so the most recent call decides the banner's state.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.R
import app.binding.device.BannerLayoutBinding
import app.binding.device.RobotMapBottomBannerBinding

/**
 * 机器人地图页消息和消息中心的横幅样式
 */
internal class RobotMapBottomBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with attachToRoot true adds the layout as a child of this FrameLayout; only its
     * inner bannerLayout binding is kept.
     */
    val binding: BannerLayoutBinding = RobotMapBottomBannerBinding.inflate(LayoutInflater.from(context), this, true).bannerLayout

    init {
        // A missing attribute gives resource id 0 or a null string, so the icon is cleared or the
        // text left empty; every value is read before recycle() is called.
        context.obtainStyledAttributes(attrs, R.styleable.RobotMapBottomBanner).apply {
            val iconId = getResourceId(R.styleable.RobotMapBottomBanner_iconSrc, 0)
            val titleText = getString(R.styleable.RobotMapBottomBanner_titleText)
            val subText = getString(R.styleable.RobotMapBottomBanner_subText)
            val rightIcon = getResourceId(R.styleable.RobotMapBottomBanner_rightIconSrc, 0)
            recycle()

            binding.bannerIcon.setImageResource(iconId)
            binding.bannerTitle.text = titleText
            binding.bannerSubTv.text = subText
            binding.bannerRightIv.setImageResource(rightIcon)

        }
    }

    /**
     * 不设置Callback表示不可点击
     */
    fun setLeftLayoutClick(clickCallback: (() -> Unit)? = null) {
        binding.bannerLeftLayout.apply {
            // Passing null does not remove an earlier listener; it only clears isClickable.
            clickCallback?.let {
                isClickable = true
                setOnClickListener { clickCallback.invoke() }
            } ?: kotlin.run { isClickable = false }
        }
    }

    /**
     * 不设置Callback表示不可点击
     */
    fun setRightIconAction(@DrawableRes drawableId: Int, clickCallback: (() -> Unit)? = null) {
        binding.bannerRightIv.apply {
            setImageResource(drawableId)
            clickCallback?.let {
                isClickable = true
                setOnClickListener { clickCallback.invoke() }
            } ?: kotlin.run { isClickable = false }
        }
    }

    fun setSubTvVisible(visible: Boolean) {
        binding.bannerSubTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With setColorText set, the text comes from StringUtils.setColorString and the view's own
     * text color is left as it was; otherwise the whole text gets subTvColor.
     */
    fun setSubText(
        subCenterText: String,
        @ColorRes subTvColor: Int = R.color.banner_sub_text_color,
        setColorText: String? = null,
        callback: View.OnClickListener? = null
    ) {
        binding.bannerSubTv.apply {
            if (setColorText != null) {
                text = StringUtils.setColorString(context, subCenterText, setColorText, subTvColor, null)
            } else {
                text = subCenterText
                setTextColor(ContextCompat.getColor(context, subTvColor))
            }

            // setOnClickListener(null) leaves the clickable flag unchanged, so it is cleared
            // explicitly here when there is no callback.
            setOnClickListener(callback)
            if (callback == null) isClickable = false
        }
    }

    fun setTitle(centerText: String) {
        binding.bannerTitle.text = centerText
    }

    fun setIcon(@DrawableRes drawableId: Int) {
        binding.bannerIcon.setImageResource(drawableId)
    }

    fun showSingleMsg(msgBean: RobotPushMsgBean, singleLeftLayoutOnClick: () -> Unit) {
        // A msgID of -1 means there is nothing to show, so the banner is hidden and none of its
        // content is touched.
        if (msgBean.msgID == -1) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        setIcon(msgBean.iconID)
        setTitle(msgBean.msgTitle)
        if (msgBean.msgContent.isEmpty()) {
            setSubTvVisible(false)
        } else {
            setSubTvVisible(true)
            setSubText(
                msgBean.msgContent,
                msgBean.contentColor,
                msgBean.setColorText
            )
        }

        setRightIvVisible(true)
        // The close icon only hides this banner; no callback reaches the caller.
        setRightIconAction(R.drawable.banner_close_icon) {
            visibility = View.GONE
        }

        // An empty listener makes the whole banner clickable, so it takes taps on its own area,
        // and any listener set by showPluralMsg is replaced.
        setOnClickListener { }
        setLeftLayoutClick(singleLeftLayoutOnClick)
    }

    fun showPluralMsg(alarmMsgNum: Int, pluralMsgBannerOnClick: () -> Unit) {
        // A count of 0 or 1 hides the banner; for example, 3 shows a title formatted with 3.
        if (alarmMsgNum <= 1) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        setIcon(R.drawable.mesage_center)
        setRightIvVisible(true)
        setTitle(BaseApplication.BASEINSTANCE.getString(R.string.robot_msg_center_banner_title, alarmMsgNum))
        setSubTvVisible(true)
        setSubText(BaseApplication.BASEINSTANCE.getString(R.string.common_show_detail))
        // No callback is passed, so the arrow icon is not clickable and only the banner-level
        // listener below handles the tap.
        setRightIconAction(R.drawable.next)
        setOnClickListener { pluralMsgBannerOnClick.invoke() }
        // Calling with no callback makes the left layout non-clickable.
        setLeftLayoutClick()
    }

    fun showAlarmMsg(
        alarmMsg: RobotPushMsgBean,
        singleRightIvOnClick: () -> Unit,
        singleLeftLayoutOnClick: () -> Unit
    ) {
        // Unlike showSingleMsg, there is no msgID check here; the banner is always shown.
        visibility = View.VISIBLE
        setIcon(alarmMsg.iconID)
        setTitle(alarmMsg.msgTitle)
        val centerText = alarmMsg.msgContent
        if (centerText.isEmpty()) setSubTvVisible(false) else {
            setSubTvVisible(true)
            setSubText(
                centerText,
                alarmMsg.contentColor,
                alarmMsg.setColorText
            )
        }
        // Rank 4 hides the right icon entirely; every other rank gets a close icon wired to
        // singleRightIvOnClick.
        if (alarmMsg.rank != 4) {
            setRightIvVisible(true)
            setRightIconAction(R.drawable.banner_close_icon, singleRightIvOnClick)
        } else setRightIvVisible(false)
        setOnClickListener { }
        setLeftLayoutClick(singleLeftLayoutOnClick)
    }

    fun setRightIvVisible(visible: Boolean) {
        binding.bannerRightIv.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
