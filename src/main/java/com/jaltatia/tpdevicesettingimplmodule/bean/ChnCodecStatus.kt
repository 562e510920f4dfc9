package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Codec check of one NVR channel (NVR detection): 0 in iH265Status or iSmartCodecStatus means
 * H.265 or smart coding is off on that channel.
 */
data class ChnCodecStatus(
    val chnID: Int,
    val name: String,
    val iH265Status: Int,
    val iSmartCodecStatus: Int
)
