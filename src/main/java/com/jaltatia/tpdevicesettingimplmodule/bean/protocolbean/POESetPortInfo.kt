/*
 * Request body sending string-keyed PoE port settings with the set method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POESetPortInfo(
    val poe : Map<String, POEPort>? = null,
) : Method("set")
