package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * defaultAp has no default value, so callers must pass it, even null.
 */
data class Wlan(
    @c_2("default_ap") val defaultAp: DefaultAp?
)
