/*
 * Gson-mapped video encoding settings, where @SerializedName maps snake_case JSON keys such as
 * encode_type onto camelCase properties; every field is nullable with a null default, so a key
 * missing from the JSON leaves that property null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoInfo(
    @SerializedName("encode_type")
    val encodeType: String? = null,
    @SerializedName("frame_rate")
    val frameRate: Int? = null,
    val bitrate: Long? = null,
    @SerializedName("bitrate_type")
    val bitrateType: String? = null,
    val resolution: String? = null,
    val quality: Int? = null,
    @SerializedName("smart_codec")
    val smartCodec: String? = null,
    @SerializedName("digital_quality")
    val digitalQuality: Int? = null
)
