/*
 * Holds lists of ids and names for an audio change, plus an optional dir list that defaults to
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ModifyAudio(
    val id: List<String>,
    val name: List<String>,
    val dir: List<String>? = null
)
