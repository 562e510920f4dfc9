/*
 * Puts a CommonGetBean under the cloud_storage key and passes "get" to the Method superclass.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tpplayexport.bean.protocolbean.CommonGetBean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleGet(
    @SerializedName("cloud_storage")
    val cloudStorage: CommonGetBean? = null
) : Method("get")
