/*
 * Holds one push message and keeps mLeftRingTime, the milliseconds of ringing still left, in step
 * with its inputs. That value comes from mCloudPushTime, mRingDuration, the current clock and an
 * offset stored in SPUtils. It is computed once after all constructor properties are set, then
 * again whenever updateCloudPushTime or updateRingDuration changes an input. Assigning those
 * properties directly leaves mLeftRingTime stale. Construction reads SPUtils through
 * BaseApplication.appContext, so that context must be ready before any instance is built.
 */
package com.jaltatia.tplibcomm.bean

import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPTimeUtils
import java.io.Serializable

class PushMsgBean(
    var mPushType: Int = 0,
    var mDeviceID: String = "",
    var mPushMsg: String = "",
    var mShareStatus: Int = 0,
    var mPushID: Int = 0,
    var mPushTime: Long = 0L,
    var mCloudPushTime: Long = 0L,
    var mChannelID: Int = 0,
    var mPushTitle: String = "",
    var mWebPageUrl: String = "",
    var mIconUrl: String = "",
    var mActionType: String = "",
    var mIsNeedPopup: Boolean = false,
    var deviceMsgType: Int = 0,
    var messageSubType: IntArray = intArrayOf(),
    var mSnapshotUrl: String = "",
    var mIsAIAssistantMsg: Boolean = false,
    var mHumanDetectedByAIAssistant: Boolean = false,
    var mIsShowAnimation: Boolean = true,
    var mLeftRingTime: Long = 0,
    var mRingDuration: Long = 15000L,
    var mEventName: String = "",
    var mVideoCallInfo: VideoCallInfo = VideoCallInfo(),
    var mTpdsData: TpdsDataBean = TpdsDataBean(),
    var cloudIndex: Long = 0,
) : Serializable {

    init {
        updateLeftRingTime()
    }

    /**
     * Treats mPushTime as epoch milliseconds and formats it with the formatter TPTimeUtils returns
     * for the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    fun getPushTime(): String {
        return TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss").format(mPushTime)
    }

    override fun toString(): String {
        return "PushMsgBean = { " +
                "mPushType: $mPushType, " +
                "mDeviceID: $mDeviceID, " +
                "mPushMsg: $mPushMsg, " +
                "mShareStatus: $mShareStatus, " +
                "mPushID: $mPushID, " +
                "mPushTime: $mPushTime, " +
                "mCloudPushTime: $mCloudPushTime, " +
                "mChannelID: $mChannelID, " +
                "mPushTitle: $mPushTitle, " +
                "mWebPageUrl: $mWebPageUrl, " +
                "mIconUrl: $mIconUrl, " +
                "mActionType: $mActionType, " +
                "mIsNeedPopup: $mIsNeedPopup, " +
                "deviceMsgType: $deviceMsgType, " +
                "messageSubType: $messageSubType, " +
                "mSnapshotUrl: $mSnapshotUrl, " +
                "mIsAIAssistantMsg: $mIsAIAssistantMsg" +
                ", mHumanDetectedByAIAssistant:$$mHumanDetectedByAIAssistant" +
                ", mIsShowAnimation: $mIsShowAnimation" +
                ", mLeftRingTime: $mLeftRingTime" +
                ", mEventName: $mEventName" +
                ", mRingDuration: $mRingDuration" +
                "}, mVideoCallInfo: $mVideoCallInfo" +
                "}, mTpdsData: $mTpdsData" +
                ", cloudIndex: $cloudIndex"
    }

    fun updateCloudPushTime(cloudPushTime: Long) {
        mCloudPushTime = cloudPushTime
        updateLeftRingTime()
    }

    fun updateRingDuration(duration: Int) {
        // The duration arrives in seconds and is stored in milliseconds, so 15 becomes 15000.
        mRingDuration = duration * MS_FOR_1S
        updateLeftRingTime()
    }

    private fun updateLeftRingTime() {
        var leftTime: Long
        // Milliseconds since the cloud push; with mCloudPushTime still at its default of 0 this is
        // the whole epoch time, so the ring time clamps to 0 unless a very large offset is stored.
        val cloudTime = System.currentTimeMillis() - mCloudPushTime
        val nextTimeDifference = SPUtils.getLong(BaseApplication.appContext, "message_push_ntp_time_difference", 0)
        // A positive stored offset is subtracted from the elapsed time; an offset of zero or less
        // is ignored.
        val leftTimeWithoutZero = if (nextTimeDifference > 0) {
            cloudTime - nextTimeDifference
        } else {
            cloudTime
        }
        // With a 15000 ms duration, a push 5000 ms ago and an offset of 2000 give 3000 elapsed and
        // 12000 left. Elapsed time of zero or less keeps the full 15000, and more than 15000
        // elapsed is clamped to 0 below.
        leftTime = if (leftTimeWithoutZero > 0) {
            mRingDuration - leftTimeWithoutZero
        } else mRingDuration
        if (leftTime < 0) leftTime = 0
        mLeftRingTime = leftTime
    }

    companion object {
        private const val MS_FOR_1S = 1000L
    }
}
