/*
 * Required terminal list with optional totalNum and currentIndex, null by default.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class TerminalInfoListResponseBean(
    val terminalInfoList: List<TerminalInfoResponseBean>,
    val totalNum : Int? = null,
    val currentIndex : Int? = null
)
