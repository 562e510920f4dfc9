/*
 * Shared constants for the bean package: the type and status strings that WeldaLorEventBean
 * matches, log time patterns and the context used to load strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.app.BaseApplication

private const val TODAY_LOG_TIME_FORMAT = "HH:mm"
private const val YESTERDAY_LOG_TIME_FORMAT = "昨天 HH:mm"
private const val TWO_DAYS_AGO_LOG_TIME_FORMAT = "yy-MM-dd"
/**
 * Captured once, when this file's top-level class first initializes, rather than looked up on each
 * use.
 */
internal val context = BaseApplication.instance
/**
 * These values must stay identical to WeldaLorValidEventType, or eventStr will not match a
 * normalised type.
 */
internal const val EVENT_TYPE_VISITOR_SHOW_UP = "VISITOR_SHOW_UP"
internal const val EVENT_TYPE_ACQUAINTANCE_VISIT = "ACQUAINTANCE_VISIT"
internal const val EVENT_TYPE_STRANGER_VISIT = "STRANGER_VISIT"
internal const val EVENT_TYPE_DOORBELL_CALL = "DOORBELL_CALL"
/**
 * Unlike the other type constants, these two are public and so are visible outside the module.
 */
const val EVENT_TYPE_EXPRESS_ARRIVAL = "EXPRESS_ARRIVAL"
const val EVENT_TYPE_EXPRESS_PICKED_UP = "EXPRESS_PICKED_UP"
internal const val EVENT_TYPE_FORCE_DEMOLITION_ALARM = "FORCE_DEMOLITION_ALARM"
internal const val EVENT_TYPE_DOORBELL_VIDEO = "DOORBELL_VIDEO"
internal const val EVENT_TYPE_VOICE_MESSAGE = "VOICE_MESSAGE"
internal const val CALL_STATUS_ANSWERED = "ANSWERED"
internal const val CALL_STATUS_NOT_ANSWERED = "NOT_ANSWERED"
internal const val CALL_STATUS_REFUSED = "REFUSED"
