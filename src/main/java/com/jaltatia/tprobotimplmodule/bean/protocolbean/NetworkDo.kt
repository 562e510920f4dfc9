/*
 * Wraps a NetworkBean under the field "network" and inherits method "do" from Method.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class NetworkDo(val network: NetworkBean) : Method("do")
