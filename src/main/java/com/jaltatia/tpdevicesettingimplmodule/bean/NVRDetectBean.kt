package com.jaltatia.tpdevicesettingimplmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R

const val STATUS_NONE = 0//未获取到数据
const val STATUS_NORMAL = 1
const val STATUS_OPTIMIZABLE = 2
const val STATUS_ABNORMAL = 3
const val STATUS_DETECTING = 4
const val STATUS_INTERRUPT = 5
const val STATUS_UNDETERMINED = 6

const val NVR_DETECT_ITEMS_COUNT = 12

//用于判断通道IP是否被更改
const val CHANNEL_IP_CHANGED = 1
const val NO_LAYOUT_ID = -1

/**
 * Multiply seconds by this to get milliseconds, e.g. 5 gives 5000.
 */
const val MILLIS_IN_SECOND = 1000

internal val mContext = BaseApplication.getInstance()

/**
 * The recorder check's items, in the order the check screen lists them.
 */
enum class NVRDetectItem {
    NETWORK,
    CHN_CONN,
    CHN_NETWORK,
    IP_CONFLICT,
    HARD_DISK,
    HARD_DISK_DISCONNECT,
    HARD_DISK_UNFORMAT,
    CHN_RECORD,
    CHN_CODEC,
    CHN_OSD,
    CHN_SECURITY,
    FIRMWARE
}

/**
 * One item's state, with the word its header shows.
 */
enum class NVRDetectionStatus(val value: Int, private val textRes: Int) {
    NONE(STATUS_NONE, R.string.nvr_detect_status_none),
    NORMAL(STATUS_NORMAL, R.string.nvr_detect_status_normal),
    OPTIMIZABLE(STATUS_OPTIMIZABLE, R.string.nvr_detect_status_optimizable),
    ABNORMAL(STATUS_ABNORMAL, R.string.nvr_detect_status_abnormal),
    DETECTING(STATUS_DETECTING, R.string.nvr_detect_status_detecting),
    INTERRUPT(STATUS_INTERRUPT, R.string.nvr_detect_status_interrupt),
    UNDETERMINED(STATUS_UNDETERMINED, R.string.nvr_detect_status_undetermined);

    val defaultText: String get() = mContext.getString(textRes)
}

/**
 * The whole check's outcome, with the words the screen shows for it.
 */
enum class NVRDetectResult(private val textRes: Int) {
    DETECTING(R.string.nvr_detect_result_detecting),
    PERFECT(R.string.nvr_detect_result_perfect),
    EXCELLENT(R.string.nvr_detect_result_excellent),
    OPTIMIZABLE(R.string.nvr_detect_result_optimizable),
    INTERRUPT(R.string.nvr_detect_result_interrupt);

    val text: String get() = mContext.getString(textRes)
}

/**
 * The action a finding's row offers; text is its button's word.
 */
enum class ContentBtnType(private val textRes: Int) {
    NONE(0),
    RE_ADD_IPC(R.string.nvr_detect_btn_re_add),
    REVALIDATE_IPC(R.string.nvr_detect_btn_revalidate),
    VIEW_HELP(R.string.nvr_detect_btn_view_help),
    SET_UP_OSD(R.string.nvr_detect_btn_set_up_osd),
    ENCRYPT_IPC(R.string.nvr_detect_btn_encrypt);

    val text: String get() = if (textRes == 0) "" else mContext.getString(textRes)
}

/**
 * Where a row's action stands; text replaces the button's word while it is not NONE.
 */
enum class BtnActionStatus(private val textRes: Int) {
    NONE(0),
    DOING(R.string.nvr_detect_btn_doing),
    SUCCESS(R.string.nvr_detect_btn_success),
    FAIL(R.string.nvr_detect_btn_fail);

    val text: String get() = if (textRes == 0) "" else mContext.getString(textRes)
}

/**
 * Why the recorder can't connect to a channel's camera, as the recorder reports it.
 */
enum class ChnConnectStatus(val value: Int) {
    CONNECTED(0),
    UNKNOWN_ERROR(1),
    CONNECTION_TIMEOUT(2),
    USER_NAME_OR_PASSWORD_INCORRECT(3),
    ENCODING_TYPE_NOT_SUPPORTED(4)
}

/**
 * A channel's network state, as the recorder reports it.
 */
enum class ChnNetworkLevel(val value: Int) {
    NORMAL(0),
    CONGESTION(1),
    DISCONNECT(2);

    /** The word the network quality table shows for the level. */
    val text: String
        get() = mContext.getString(when (this) {
            NORMAL -> R.string.nvr_chn_network_level_normal
            CONGESTION -> R.string.nvr_chn_network_level_congestion
            DISCONNECT -> R.string.nvr_chn_network_level_disconnect
        })
}
