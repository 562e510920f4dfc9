/*
 * Passes "get" to Method; by default, its cloud_storage section requests only the name
 * upload_strategy.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName as SerializedName
data class UploadStrategyGet(@SerializedName("cloud_storage") val cloudStorage: CommonGetBean = CommonGetBean(name = arrayListOf("upload_strategy"))): Method("get")
