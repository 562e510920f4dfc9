package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * What a stream of the device can be set to: resolutions, bitrates, frame rates, qualities,
 * encodings, bitrate types, the digital quality range [min, max] and smart coding.
 */
data class DeviceVideoCapabilityBean(
    val resolutionStrList: List<String?>,
    val bitrateArray: LongArray,
    val frameRateArray: IntArray,
    val qualityArray: IntArray,
    val encodeTypeArray: IntArray,
    val bitrateTypeStrList: List<String>,
    val digitalQualityRange: IntArray,
    val supportSmartCodec: Boolean
)
