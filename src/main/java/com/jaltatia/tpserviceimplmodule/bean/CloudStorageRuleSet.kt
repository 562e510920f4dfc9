/*
 * A Method built with "set" that carries named rule entries under cloud_storage; Gson writes each
 * map key as a JSON object key.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleSet(
    @SerializedName("cloud_storage")
    val CloudStorageRule: Map<String,CloudStorageRuleInfoBean>? = null
): Method("set")
