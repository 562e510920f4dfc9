/*
 * Performance monitoring setup with indicator names, collect and upload strategies, and raw JSON
 * custom data, all nullable.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.JsonElement

data class PerformanceMonitorConfig(
    val indicators: ArrayList<String>? = null,
    val collect:PerformanceMonitorStrategy? = null,
    val upload: PerformanceMonitorStrategy? = null,
    val customData:JsonElement? = null
)
