package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both fields are nullable and default to null, so check errorCode before reading result.
 */
data class CloudUploadImgResp(
    @JsonName("error_code")
    val errorCode: Int? = null,
    @JsonName("result")
    val result: CloudUploadImgResult? = null,
)
