/*
 * Pairs a numeric result with a state string.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

/**
 * Without annotations, Gson uses "result" and "state" as keys.
 */
data class MapCutMergeStateBean (
    var result: Int? = null,
    var state: String? = null
)
