/*
 * Holds a marker enabled flag and a color, both nullable strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class Markers(
    var enabled: String? = null,

    var color: String? = null
)
