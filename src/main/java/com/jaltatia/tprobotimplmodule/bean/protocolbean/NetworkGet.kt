/*
 * Puts a CommonGetBean under the same "network" field as NetworkDo, with method "get".
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class NetworkGet(
    val network: CommonGetBean
) : Method("get")
