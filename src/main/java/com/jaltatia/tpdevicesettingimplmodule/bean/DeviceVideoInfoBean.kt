package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * A stream's video settings as the device reports and takes them. -1 (or an empty string) in a
 * field means "leave as is"; a null smartCodec is not sent.
 */
data class DeviceVideoInfoBean(
    var encodeType: Int,
    var resolutionStr: String,
    var bitrateTypeStr: String,
    var quality: Int,
    var frameRate: Int,
    var bitrate: Long,
    var smartCodec: Int?,
    var digitalQuality: Int
) {
    /** True when no field asks for a change. */
    val isNotNeedModify: Boolean
        get() = encodeType == -1 && resolutionStr.isEmpty() && bitrateTypeStr.isEmpty() && quality == -1 &&
            frameRate == -1 && bitrate == -1L && (smartCodec == null || smartCodec == -1) && digitalQuality == -1
}
