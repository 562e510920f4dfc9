/*
 * Reply to writing the mutex configuration, carrying only its error code.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CurrentMutexConfigSetResp(
    @SerializedName("error_code")
    val errorCode: Int? = null
)
