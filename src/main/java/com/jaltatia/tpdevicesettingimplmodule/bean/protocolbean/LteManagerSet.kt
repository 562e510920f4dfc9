/*
 * Request body that pairs the inherited method value "set" with an optional lte_manager object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManagerSet(
    @field:SerializedName("lte_manager")
    val lteManager: LteManagerBean? = null
) : Method("set")
