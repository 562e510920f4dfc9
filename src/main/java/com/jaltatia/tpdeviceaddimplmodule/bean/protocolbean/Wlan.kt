package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * defaultAp has no default value, so callers must pass it, even null.
 */
data class Wlan(
    @c_2("default_ap") val defaultAp: DefaultAp?
)
