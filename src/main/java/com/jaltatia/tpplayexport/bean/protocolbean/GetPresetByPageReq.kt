/*
 * Maps keys to GetPresetByPage entries under JSON "preset", built on Method("do").
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPresetByPageReq(
    @SerializedName("preset")
    val getPresetMap: Map<String, GetPresetByPage>? = null
): Method("do")
