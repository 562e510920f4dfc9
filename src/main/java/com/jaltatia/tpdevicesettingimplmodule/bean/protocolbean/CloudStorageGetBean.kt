package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * cloudStorage defaults to null, so a bean built without arguments carries no name.
 */
data class CloudStorageGetBean(
    @c_2("cloud_storage")
    val cloudStorage: CloudStorageNameBean? = null
) : Method("get")
