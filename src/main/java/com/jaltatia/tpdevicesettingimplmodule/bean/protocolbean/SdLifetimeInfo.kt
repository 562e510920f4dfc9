/*
 * Holds a percentage as a nullable string, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SdLifetimeInfo(
    val percentage: String? = null
)
