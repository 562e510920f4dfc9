package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both parts default to null, so either may be absent on its own.
 */
data class PreviewLowPowerInfoBean(@c_2("low_power")val lowPower:LowPowerBean? = null, val battery: BatteryBean? = null)
