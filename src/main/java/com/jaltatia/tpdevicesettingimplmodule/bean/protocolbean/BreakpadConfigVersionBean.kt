/*
 * Holds an optional abort flag and ANR settings, each null when not provided.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BreakpadConfigVersionBean(
    val enableAllAbortSiCode: Boolean? = null,
    val anrConfig: AnrConfigBean? = null,
)
