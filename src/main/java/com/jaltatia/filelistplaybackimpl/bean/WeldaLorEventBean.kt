/*
 * Holds one event record and turns it into display text. transToValidEventBean returns a copy
 * whose eventType is mapped onto a WeldaLorValidEventType string. eventStr and callStatusStr
 * compare eventType and callStatus with the EVENT_TYPE_ and CALL_STATUS_ constants from
 * WeldaLorReq.kt. They then load localized strings through the shared context declared there.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.text.TextUtils
import com.melsaro.ipc.R.string as StringRes

data class WeldaLorEventBean(
    val eventType: String? = null,
    val eventTime: Long? = null,
    val comment: ArrayList<String>? = null,
    val callStatus: String? = null,
    val voiceStartTime: Int? = null,
    val voiceEndTime: Int? = null,
    val voiceContent: String? = null,
    val msgIndex: Long? = null,
) {
    /**
     * Returns a new instance in which only eventType changes; the receiver itself is left
     * untouched.
     */
    fun transToValidEventBean() = WeldaLorEventBean(
        getValidEventType(), eventTime, comment, callStatus, voiceStartTime, voiceEndTime, voiceContent, msgIndex
    )

    // Event types that are not known fall back to DOORBELL_VIDEO
    private fun getValidEventType() = eventType?.let {
        // Builds the accepted strings from every enum entry on each call; a null eventType skips
        // the let and stays null.
        val validEventType =
            WeldaLorValidEventType.values().map { ite -> ite.type }
        if (!validEventType.contains(it)) {
            WeldaLorValidEventType.DOORBELL_VIDEO.type
        } else {
            eventType
        }
    }

    val callStatusStr: String?
        get() {
            // Only DOORBELL_CALL events get a call status text; any other type gives null, and so
            // does a callStatus that is null or not one of the three CALL_STATUS_ values.
            return if (TextUtils.equals(eventType, EVENT_TYPE_DOORBELL_CALL)) {
                when {
                    TextUtils.equals(callStatus, CALL_STATUS_ANSWERED) -> context.getString(StringRes.doorbell_call_status_answered)
                    TextUtils.equals(callStatus, CALL_STATUS_NOT_ANSWERED) -> context.getString(StringRes.doorbell_call_status_not_answered)
                    TextUtils.equals(callStatus, CALL_STATUS_REFUSED) -> context.getString(StringRes.doorbell_call_status_refused)
                    else -> null
                }
            } else null
        }

    val eventStr: String
        get() {
            // Only the ACQUAINTANCE_VISIT branch builds into eventText; a null eventType falls through
            // and returns "", and so does an unknown type.
            var eventText = ""
            eventType?.let {
                // This return leaves the getter with the when's value, so the final return is
                // reached only when eventType is null.
                return when (it) {
                    EVENT_TYPE_VISITOR_SHOW_UP -> {
                        context.getString(StringRes.event_type_visitor_show_up)
                    }
                    EVENT_TYPE_ACQUAINTANCE_VISIT -> {
                        if (comment != null) {
                            // Each name fills the format string, and the results are joined with
                            // "、". For comment ["A", "B"] the text is fmt(A) + "、" + fmt(B), and
                            // an empty list gives "".
                            comment.map { name ->
                                context.getString(
                                    StringRes.event_type_acquaintance_visit_name,
                                    name
                                )
                            }.forEachIndexed { index, formattedName ->
                                eventText += if (index != 0) {
                                    "、"
                                } else {
                                    ""
                                }
                                eventText += formattedName
                            }
                        } else {
                            // A null name list falls back to the generic acquaintance text with no
                            // names.
                            eventText = context.getString(StringRes.event_type_acquaintance_visit)
                        }
                        eventText
                    }
                    EVENT_TYPE_STRANGER_VISIT -> {
                        context.getString(StringRes.event_type_stranger_visit)
                    }
                    EVENT_TYPE_DOORBELL_CALL -> {
                        context.getString(StringRes.event_type_doorbell_call)
                    }
                    EVENT_TYPE_EXPRESS_ARRIVAL -> {
                        context.getString(StringRes.message_type_package_arrive)
                    }
                    EVENT_TYPE_EXPRESS_PICKED_UP -> {
                        context.getString(StringRes.message_type_package_take)
                    }
                    EVENT_TYPE_FORCE_DEMOLITION_ALARM -> {
                        context.getString(StringRes.event_type_force_demolition_alarm)
                    }
                    EVENT_TYPE_DOORBELL_VIDEO -> {
                        context.getString(StringRes.event_type_doorbell_video)
                    }
                    EVENT_TYPE_VOICE_MESSAGE -> {
                        context.getString(StringRes.doorbell_voice_message)
                    }
                    else -> {
                        ""
                    }
                }
            }
            return eventText
        }
}
