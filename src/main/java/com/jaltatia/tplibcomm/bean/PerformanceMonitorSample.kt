/*
 * Data class of lists: app versions as integers, and system versions, brands, phone models,
 * lastDigit and termId as strings. Each list is nullable, so an absent list stays distinct from an
 * empty one.
 */
package com.jaltatia.tplibcomm.bean

data class PerformanceMonitorSample(
    val appVer: ArrayList<Int>? = null,

    val lastDigit: ArrayList<String>? = null,

    val systemVer: ArrayList<String>? = null,

    val brand: ArrayList<String>? = null,

    val phoneModel: ArrayList<String>? = null,

    val termId: ArrayList<String>? = null
)
