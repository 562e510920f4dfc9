/*
 * Carries a string, a version code and an array of requested config names as one request value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class ThresholdConfigReq (
    val ospf: String,
    val versionCode: Int,
    val configNames: Array<String>

)
