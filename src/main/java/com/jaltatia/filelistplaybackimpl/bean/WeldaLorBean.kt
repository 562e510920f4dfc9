/*
 * Holds one recorded log entry with its event list, and turns it into display strings and a
 * CloudStorageEvent. Every time string goes through getTimeStrWithTimeZone, so hour, time and date
 * text all use the zone from TPTimeUtils. transToValidLogBean makes a copy whose events are
 * normalized by getValidEventList. collectionStatus is the only mutable field: changeCollectState
 * flips it, and both conversions copy its current value.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.text.TextUtils
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.util.TPTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class WeldaLorBean(
    val timestamp: Long? = null,
    val needHiddenVideo: Int? = null,
    val snapshotUrl: String? = null,
    val baseUrl: String? = null,
    val duration: Int? = null,
    val secretKeyId: String? = null,
    val metaMap: Map<String, String>? = null,
    val fileSize: String? = null,
    var collectionStatus: Boolean = false,
    val eventList: List<WeldaLorEventBean>? = null
) {

    /**
     * Builds a new formatter on each call, so no formatter is shared between callers; the zone is
     * set before formatting.
     */
    private fun getTimeStrWithTimeZone(pattern: String, millis: Long): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).apply {
            timeZone = TPTimeUtils.getTimeZone()
        }.let {
            TPTimeUtils.getTimeStringFromUTCLong(it, millis)
        }
    }

    // Drops doorbell video events unless they are the only ones, then keeps the first of them.
    private fun getValidEventList(): List<WeldaLorEventBean>? {
        return eventList?.let { list ->
            val tempList = list.map { it.transToValidEventBean() }
            if (tempList.isNotEmpty()) {
                val result = tempList.filter {
                    !it.eventType.orEmpty().contains(WeldaLorValidEventType.DOORBELL_VIDEO.type)
                }
                if (result.isEmpty()) {
                    // first never throws here: result being empty means the list is non-empty and
                    // every element matched.
                    listOf(tempList.first {
                        it.eventType.orEmpty().contains(WeldaLorValidEventType.DOORBELL_VIDEO.type)
                    })
                } else {
                    result
                }
            } else {
                tempList
            }
        }
    }

    fun changeCollectState() {
        collectionStatus = !collectionStatus
    }

    /**
     * Null when there is no event list or no DOORBELL_CALL event.
     */
    fun getCallStatusStr() = eventList?.firstOrNull { TextUtils.equals(it.eventType, "DOORBELL_CALL") }?.callStatusStr

    fun getEventListStr(): String {
        eventList?.let { list ->
            var resultStr = ""
            // If a voice message exists and is the only event, its own text is returned. Otherwise
            // the other events are joined and voice messages are left out, e.g. [MOTION,
            // VOICE_MESSAGE] gives just the motion text.
            list.indexOfFirst {
                TextUtils.equals(it.eventType, "VOICE_MESSAGE")
            }.takeIf { it > -1 }?.let { realIndex ->
                return if (realIndex == 0 && list.size == 1) {
                    list.first().eventStr
                } else {
                    list.forEach {
                        if (TextUtils.equals(it.eventType, "VOICE_MESSAGE")) {
                            // Acts as continue: it skips only this voice message, not the rest of
                            // the loop.
                            return@forEach
                        } else {
                            if (!TextUtils.isEmpty(resultStr)) {
                                resultStr = resultStr.plus("、")
                            }
                            resultStr = resultStr.plus(it.eventStr)
                        }
                    }
                    resultStr
                }
            }
            // Reached only when there is no voice message; all event texts are joined with "、".
            list.forEach {
                if (!TextUtils.isEmpty(resultStr)) {
                    resultStr = resultStr.plus("、")
                }
                resultStr = resultStr.plus(it.eventStr)
            }
            return resultStr
        }
        return ""
    }

    fun getHour(): String {
        timestamp?.let {
            return getTimeStrWithTimeZone("HH", it)
        }
        return ""
    }

    fun getTime(): String {
        timestamp?.let {
            return getTimeStrWithTimeZone("HH:mm", it)
        }
        return ""
    }

    fun getTimeWithDate(): String {
        timestamp?.let { timestamp ->
            val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            val todayStart: Long = TPTimeUtils.getStartTimeMillis(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            val yesterdayStart: Long = TPTimeUtils.getStartTimeMillis(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH] - 1)
            // Today (and any later time) shows "HH:mm", yesterday adds the literal 昨天 prefix, and
            // anything older shows "yy-MM-dd".
            return when {
                timestamp >= todayStart -> getTimeStrWithTimeZone("HH:mm", timestamp)
                timestamp in yesterdayStart until todayStart -> getTimeStrWithTimeZone("昨天 HH:mm", timestamp)
                else -> getTimeStrWithTimeZone("yy-MM-dd", timestamp)
            }
        }
        return ""
    }

    fun getVoiceMessageIndex(): Long? = eventList?.firstOrNull {
        TextUtils.equals(it.eventType, "VOICE_MESSAGE")
    }?.msgIndex

    fun hasVoiceMessage() = eventList?.any { it.eventType == "VOICE_MESSAGE" }?:false

    /**
     * A null timestamp or duration becomes 0, and a null hidden flag is passed as 0.
     */
    fun toCloudStorageEvent(): CloudStorageEvent {
        return CloudStorageEvent(
            timestamp ?: 0,
            duration ?: 0,
            snapshotUrl,

        ).apply {
            mBaseUrl = this@WeldaLorBean.baseUrl
            mEncryptKey = secretKeyId
            coverImgpath = snapshotUrl
            mStrFileSize = this@WeldaLorBean.fileSize
            mIsCollected = collectionStatus
            mMetaMap = metaMap
            setNeedHiddenVideo(this@WeldaLorBean.needHiddenVideo ?: 0)
        }
    }

    /**
     * Every field is carried over unchanged except eventList, which is replaced by the normalized
     * list.
     */
    fun transToValidLogBean(): WeldaLorBean {
        return WeldaLorBean(
            timestamp, needHiddenVideo, snapshotUrl, baseUrl, duration, secretKeyId, metaMap,
            fileSize, collectionStatus, getValidEventList()
        )
    }

}
