/*
 * Serializes as a single table field whose value defaults to the string ssid_list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SsidListTable(
    val table: String = "ssid_list"
)
