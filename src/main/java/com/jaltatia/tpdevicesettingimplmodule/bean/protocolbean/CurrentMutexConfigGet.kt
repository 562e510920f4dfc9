/*
 * Builds a "get" request whose detection object names detection_mutex_config by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CurrentMutexConfigGet(
    @SerializedName("detection") val detection: GetCurMutexConfig = GetCurMutexConfig()
) : Method("get") {
    data class GetCurMutexConfig(@SerializedName("name") val name: String = "detection_mutex_config")
}
