package robotpush

import com.melsaro.ipc.R

/**
 * The two colours of a push message's content in its banner (RobotPushMsgBean.contentColor):
 * highlighted for a message that opens no page, plain for one that does.
 */
object LaunchInterceptor {
    @JvmField
    val HIGHLIGHT_COLOR = R.color.highlight_text_color

    @JvmField
    val NORMAL_COLOR = R.color.banner_sub_text_color
}
