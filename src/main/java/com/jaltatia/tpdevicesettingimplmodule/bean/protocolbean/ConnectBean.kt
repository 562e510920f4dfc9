package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Renaming ssidBean leaves the "connect" name given in c_2 unchanged.
 */
data class ConnectBean(@c_2("connect") val ssidBean: SsidBean)
