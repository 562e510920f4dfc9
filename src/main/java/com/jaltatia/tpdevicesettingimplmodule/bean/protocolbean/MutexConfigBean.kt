/*
 * Gson wrapper for detection_mutex_config; the mode is null when that key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MutexConfigBean(

    @SerializedName("detection_mutex_config")
    val curMutexMode: MutexModeBean? = null
)
