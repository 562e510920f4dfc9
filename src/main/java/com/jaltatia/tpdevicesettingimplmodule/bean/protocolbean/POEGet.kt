/*
 * Request body typed as a Method "get"; with no SerializedName, Gson writes the CommonGetBean
 * under the key "poe".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POEGet(
    val poe: CommonGetBean
) : Method("get")
