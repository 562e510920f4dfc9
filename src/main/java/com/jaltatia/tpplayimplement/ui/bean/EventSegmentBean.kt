/*
 * Pairs a DetectionType with a startTime and an endTime, both Long values, marking one event
 * segment.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType

data class EventSegmentBean(val eventType: DetectionType,
                            val startTime: Long,
                            val endTime: Long)
