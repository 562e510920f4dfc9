package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Security check of one NVR channel (NVR detection): false when the channel's stream is not
 * encrypted.
 */
data class ChnSecurityStatus(
    val chnID: Int,
    val name: String,
    val securityStatus: Boolean
)
