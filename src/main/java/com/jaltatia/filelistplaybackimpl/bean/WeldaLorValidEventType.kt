/*
 * Lists the types that getValidEventType accepts; each type string equals its enum name and the
 * matching EVENT_TYPE_ constant.
 */
package com.jaltatia.filelistplaybackimpl.bean

enum class WeldaLorValidEventType(val type: String) {
    VISITOR_SHOW_UP("VISITOR_SHOW_UP"),
    ACQUAINTANCE_VISIT("ACQUAINTANCE_VISIT"),
    STRANGER_VISIT("STRANGER_VISIT"),
    DOORBELL_CALL("DOORBELL_CALL"),
    EXPRESS_ARRIVAL("EXPRESS_ARRIVAL"),
    EXPRESS_PICKED_UP("EXPRESS_PICKED_UP"),
    FORCE_DEMOLITION_ALARM("FORCE_DEMOLITION_ALARM"),
    DOORBELL_VIDEO("DOORBELL_VIDEO"),
    VOICE_MESSAGE("VOICE_MESSAGE"),
}
