/*
 * Pairs optional low-power details, keyed low_power, with optional battery details.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PreviewLowPowerInfoBean(@SerializedName("low_power")val lowPower:LowPowerBean? = null, val battery: BatteryBean? = null)
