/*
 * A Method built with "get" whose cloud_storage entry carries a CommonGetBean of names and tables.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleGet(
    @SerializedName("cloud_storage")
    val CloudStorageRule: CommonGetBean? = null
):Method("get")
