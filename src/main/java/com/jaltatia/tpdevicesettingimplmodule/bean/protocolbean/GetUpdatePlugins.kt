/*
 * Maps action_status, owner and err_code; owner has no default, so every constructor call must
 * pass it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetUpdatePlugins (
    @SerializedName("action_status")
    val actionStatus: Int = 0,
    @SerializedName("owner")
    val owner: Int?,
    @SerializedName("err_code")
    val errorCode: Int = -1
)
