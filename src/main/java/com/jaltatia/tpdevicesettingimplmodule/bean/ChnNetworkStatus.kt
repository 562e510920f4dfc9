package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Network check of one NVR channel (NVR detection): delay and loss as the device reports them,
 * level its congestion level.
 */
data class ChnNetworkStatus(
    val name: String,
    val delay: String,
    val lost: String,
    val level: Int
)
