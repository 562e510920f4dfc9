package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "get" to Method; getAllPreset is null unless a value is given.
 */
data class GetAllPresetReq(
    @c_2("preset")
    val getAllPreset: GetAllPreset? = null
): Method("get")
