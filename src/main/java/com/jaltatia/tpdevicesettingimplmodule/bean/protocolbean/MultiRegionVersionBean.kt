/*
 * Wraps an optional forbidAppList of strings, left null when not supplied.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MultiRegionVersionBean(
    val forbidAppList: List<String>? = null
)
