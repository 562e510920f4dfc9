/*
 * Holds whether adaptive resolution is on, plus current and optimized resolution strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class MonitorStatus(
    val selfAdaptionResolution: Boolean,
    val currentResolution: String,
    val optimizedResolution: String
)
