package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Outer wrapper: cloudStatus, then bind, then owner, actionStatus and errCode.
 */
class RouterDevBindEntity(
        @c_2("cloud_status")
        val cloudStatus: RouterDevBindCloudStatus = RouterDevBindCloudStatus()
)
