package com.jaltatia.tpserviceimplmodule.bean

import i5.SerializedName

/**
 * By default this requests only the "upload_strategy" field under "cloud_storage", passing "get"
 * to Method.
 */
data class UploadStrategyGet(@SerializedName("cloud_storage") val cloudStorage: CommonGetBean = CommonGetBean(fieldList = arrayListOf("upload_strategy"))): Method("get")
