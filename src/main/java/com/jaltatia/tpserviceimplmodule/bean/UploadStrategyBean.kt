package com.jaltatia.tpserviceimplmodule.bean

import i5.SerializedName

/**
 * Each list entry is a map of string keys to strategies, read from "upload_strategy".
 */
data class UploadStrategyBean(@SerializedName("upload_strategy") val uploadStrategy: List<Map<String, UploadStrategyInfoBean>>)
