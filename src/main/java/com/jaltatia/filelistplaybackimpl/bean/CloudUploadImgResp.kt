/*
 * Gson-mapped response holding an error_code integer and a result object; either stays null when
 * absent.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudUploadImgResp(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("result")
    val result: CloudUploadImgResult? = null,
)
