/*
 * Holds event names as strings, defaulting to an empty list rather than null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LightUpEvent(
    val event: ArrayList<String>? = ArrayList()
)
