package com.jaltatia.filelistplaybackimpl.bean

/**
 * Holds one event type string, which is not checked against WeldaLorValidEventType.
 */
data class WeldaLorFilterOrBean(val eventType: String)
