/*
 * Data class holding an optional on-flag, a minimum app version and a module list, all defaulting
 * to null.
 */
package com.jaltatia.tplibcomm.bean

data class PerformanceMonitorConfigVersionBean(
    val enabled: Boolean? = null,

    val minAppVersion: Int? = null,

    val modules: ArrayList<PerformanceMonitorModule>? = null
)
