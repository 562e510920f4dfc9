package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "do" to Method; updateSsidList has no default, so it must always be supplied.
 */
data class DevUpdateGalriNixReq(
    @c_2("multi_ssid")
    val updateSsidList: UpdateSsidList
) : Method("do")
