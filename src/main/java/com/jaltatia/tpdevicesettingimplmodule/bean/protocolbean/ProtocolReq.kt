/*
 * Pairs optional static and wan sections, serialized by Gson under keys "static" and "wan".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ProtocolReq(
    @SerializedName("static")
    val static: Static?,
    @SerializedName("wan")
    val wan: Wan?
)
