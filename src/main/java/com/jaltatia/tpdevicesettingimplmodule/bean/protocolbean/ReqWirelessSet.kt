/*
 * Set request that carries wireless settings under the wireless key and takes method "set" from
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqWirelessSet(
    @SerializedName("wireless")
    val wireless: WirelessRes?
):Method("set")
