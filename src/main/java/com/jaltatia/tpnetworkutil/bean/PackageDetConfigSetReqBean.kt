/*
 * Updates one channel's detection config; omitted settings default to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class PackageDetConfigSetReqBean(
    val deviceId : String,
    val channelId : Int,
    val switchStatus: String? = null,
    val sensitivity: String? = null,
    val location: FloatArray? = null
)
