package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Passes "do" to Method; updateSsidList has no default, so it must always be supplied.
 */
data class DevUpdateGalriNixReq(
    @c_2("multi_ssid")
    val updateSsidList: UpdateSsidList
) : Method("do")
