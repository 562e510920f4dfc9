/*
 * Holds a nullable enabled flag string that defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RegionDisplayBean(
    var enabled: String? = null,
)
