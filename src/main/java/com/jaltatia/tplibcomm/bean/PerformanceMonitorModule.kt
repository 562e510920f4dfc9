/*
 * Data class for one module's settings: a name, an on-flag, two PerformanceMonitorSample filters
 * and a PerformanceMonitorConfig list, each nullable with null defaults.
 */
package com.jaltatia.tplibcomm.bean

data class PerformanceMonitorModule(

    val module: String? = null,

    val enabled: Boolean? = null,

    val sampleWL: PerformanceMonitorSample? = null,

    val sampleBL: PerformanceMonitorSample? = null,

    val configs: ArrayList<PerformanceMonitorConfig>? = null
)
