/*
 * Passes "get" to Method and holds optional CommonGetBean entries for low_power and battery.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PreviewLowPowerInfoGet(
    @SerializedName("low_power")val lowPower:CommonGetBean? = null,
    val battery: CommonGetBean? = null): Method("get")
