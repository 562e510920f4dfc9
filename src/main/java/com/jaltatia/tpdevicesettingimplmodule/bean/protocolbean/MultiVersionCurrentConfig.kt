/*
 * Current config entry; defaults to empty strings, zero version and null appVersion.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MultiVersionCurrentConfig(
    var type: String = "",
    var name: String = "",
    var version: Int = 0,
    var appVersion: Int? = null,
)
