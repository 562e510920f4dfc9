package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * With no arguments, detection names detection_mutex_config, and "get" goes to Method.
 */
data class CurrentMutexConfigGet(
    @c_2("detection") val detection: GetCurMutexConfig = GetCurMutexConfig()
) : Method("get") {
    data class GetCurMutexConfig(@c_2("name") val name: String = "detection_mutex_config")
}
