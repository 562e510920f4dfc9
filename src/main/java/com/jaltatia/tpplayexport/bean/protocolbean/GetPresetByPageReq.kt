package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "do" to Method; getPresetMap may be null and defaults to null.
 */
data class GetPresetByPageReq(
    @c_2("preset")
    val getPresetMap: Map<String, GetPresetByPage>? = null
): Method("do")
