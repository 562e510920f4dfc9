package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Renaming ssidBean leaves the "connect" name given in c_2 unchanged.
 */
data class ConnectBean(@c_2("connect") val ssidBean: SsidBean)
