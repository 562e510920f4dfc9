/*
 * Gson model describing an audio package to install: the file name, a list of download URLs, the
 * format and the sample rate, all nullable.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetAudioPackageBean(
    // 音频文件名称
    var filename: String? = null,
    // 语言包下载地址
    @SerializedName("download_url")
    var downloadUrl: ArrayList<String>? = null,
    // 语言包类型
    var format: String? = null,
    // 采样率
    @SerializedName("sample_rate")
    var sampleRate: String? = null
)
