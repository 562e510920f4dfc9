/*
 * Reply to reading the mutex configuration: an error code plus the "detection" object as
 * curMutexConfig.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CurrentMutexConfigGetResp(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("detection")
    val curMutexConfig: MutexConfigBean? = null
)
