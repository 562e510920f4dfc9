/*
 * Carries a NetworkGet payload under the JSON key network, built with the method name get.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WanStatusGet(
    @field:SerializedName("network")
    val network: NetworkGet?
) : Method("get")
