/*
 * Describes a ring with nullable volume, id and type that default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class Ring(
    val volume: Int? = null,
    val id: String? = null,
    val type: Int? = null
)
