/*
 * Display request body whose method field is a plain property that defaults to "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DisplayDoMethod(
    val method: String = "do",
    val display: DisplayBody
) {
}
