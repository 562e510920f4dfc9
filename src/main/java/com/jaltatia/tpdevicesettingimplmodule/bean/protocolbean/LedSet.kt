/*
 * Set request whose led map, keyed by string, holds enable beans; passes "set" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LedSet(
    @SerializedName("led") val led: Map<String, CommonEnableBean>?
) : Method("set")
