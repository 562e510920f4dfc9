/*
 * Holds error_code, defaulting to -1, and the hyfi object with its connected_ext list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class RouterHyfiConnectedEntity(
        @SerializedName("error_code")
        val errorCode: Int = -1,
        @SerializedName("hyfi")
        val hyfi: RouterHyfiConnectedObj = RouterHyfiConnectedObj(),
)
