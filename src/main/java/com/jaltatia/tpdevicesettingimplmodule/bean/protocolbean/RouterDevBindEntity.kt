package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Outer wrapper: cloudStatus, then bind, then owner, actionStatus and errCode.
 */
class RouterDevBindEntity(
        @c_2("cloud_status")
        val cloudStatus: RouterDevBindCloudStatus = RouterDevBindCloudStatus()
)
