package com.jaltatia.filelistplaybackimpl.bean

/**
 * The doorbell visitor log's event filter. [type] is the event name a record carries;
 * ALL_EVENTS matches every record and EXPRESS_ARRIVAL_AND_TAKE both express names.
 */
enum class WeldaLorEventType(val type: String) {
    ALL_EVENTS(""),
    VISITOR_SHOW_UP("VISITOR_SHOW_UP"),
    ACQUAINTANCE_VISIT("ACQUAINTANCE_VISIT"),
    STRANGER_VISIT("STRANGER_VISIT"),
    DOORBELL_CALL("DOORBELL_CALL"),
    EXPRESS_ARRIVAL_AND_TAKE("EXPRESS_ARRIVAL"),
    FORCE_DEMOLITION_ALARM("FORCE_DEMOLITION_ALARM"),
    DOORBELL_VIDEO("DOORBELL_VIDEO"),
}
