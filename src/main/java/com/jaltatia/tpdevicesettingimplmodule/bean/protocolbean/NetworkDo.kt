/*
 * Request body that passes "do" to Method and wraps an optional network section.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkDo(
    @SerializedName(value = "network")
    val network:NetworkBean? = null
) : Method("do")
