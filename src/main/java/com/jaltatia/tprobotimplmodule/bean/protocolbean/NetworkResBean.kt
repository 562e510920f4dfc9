/*
 * Wraps an optional NetworkBean, which stays null unless one is supplied.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class NetworkResBean (
    val network: NetworkBean? = null
)
