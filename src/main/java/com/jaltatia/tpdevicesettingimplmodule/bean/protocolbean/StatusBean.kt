package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * Unlike its sibling beans, status has no SerializedName annotation; it defaults to null.
 */
data class StatusBean(
    val status: PtzStatusInfo? = null
)
