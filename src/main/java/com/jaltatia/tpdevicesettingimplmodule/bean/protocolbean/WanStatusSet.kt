/*
 * Carries a ProtocolReq payload under the JSON key protocol, built with the method name set.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WanStatusSet(
    @field:SerializedName("protocol")
    val protocol: ProtocolReq?
) : Method("set")
