/*
 * Gson reads the upload_strategy key as a list of string-keyed maps of strategy info.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName as SerializedName
data class UploadStrategyBean(@SerializedName("upload_strategy") val uploadStrategy: List<Map<String, UploadStrategyInfoBean>>)
