/*
 * Gson model holding current_mutex_mode as a nullable string id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MutexModeBean(

    @SerializedName("current_mutex_mode")
    val modeId: String? = null
)
