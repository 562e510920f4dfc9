package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Renaming ssidBean leaves the "connect" name given in SerializedName unchanged.
 */
data class ConnectBean(@SerializedName("connect") val ssidBean: SsidBean)
