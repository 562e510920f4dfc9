package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode defaults to -1, not 0, when built without arguments.
 */
class RouterHyfiConnectedEntity(
        @c_2("error_code")
        val errorCode: Int = -1,
        @c_2("hyfi")
        val hyfi: RouterHyfiConnectedObj = RouterHyfiConnectedObj(),
)
