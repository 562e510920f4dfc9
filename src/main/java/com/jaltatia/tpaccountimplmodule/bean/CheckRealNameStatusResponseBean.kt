/*
 * Holds one nullable isAllowed flag, which defaults to true when omitted.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class CheckRealNameStatusResponseBean(
    val isAllowed: Boolean? = true
)
