/*
 * Holds an operation result read by Gson, whose wait time arrives as an optional string.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tppluginmarketexport.bean.OperateResultBean

data class OperateResp(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("wait_time")
    val waitTime: String?,
){
    /**
     * A null waitTime, or a null result from toIntSafe, gives a wait time of 0 in the
     * OperateResultBean.
     */
    fun transTo() = OperateResultBean(errorCode,waitTime?.toIntSafe() ?: 0)
}
