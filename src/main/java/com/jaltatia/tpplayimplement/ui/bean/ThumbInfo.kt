/*
 * Mutable data holder pairing a file id with an event type and a start time.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class ThumbInfo(var fileID: String, var eventType: Int, var startTime:Long)
