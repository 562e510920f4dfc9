/*
 * index and limit are plain Ints, and nothing here checks their range.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetTerminalInfoListReqBean(
    val index: Int,
    val limit: Int
)
