package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 语音信息
 * */
data class AudioPackageBean(
    @SerializedName("current_filename")
    var currentFilename: String? = null,
    @SerializedName("default_filename")
    var defaultFilename: String? = null,
    @SerializedName("downloading_filename")
    var downloadingFilename: String? = null,

    )
