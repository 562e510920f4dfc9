/*
 * Data class with strategy and cache string lists plus threshold and interval integers, all
 * nullable.
 */
package com.jaltatia.tplibcomm.bean

data class PerformanceMonitorStrategy(
    val strategy: ArrayList<String>? = null,

    val threshold: Int? = null,

    val interval: Int? = null,

    val cache: ArrayList<String>? = null
)
