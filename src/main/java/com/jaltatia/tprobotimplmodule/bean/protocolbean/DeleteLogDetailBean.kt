/*
 * Wraps one nullable log id, serialized by Gson as log_id.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeleteLogDetailBean(
    @SerializedName("log_id") var logID: Int? = null
)
