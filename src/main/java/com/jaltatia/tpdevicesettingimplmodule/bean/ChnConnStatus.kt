package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Connection check of one NVR channel (NVR detection): ipChange 1 when the camera's IP changed,
 * else connectStatus tells why the channel is not connected.
 */
data class ChnConnStatus(
    val chnID: Int,
    val name: String,
    val ipChange: Int,
    val connectStatus: Int
)
