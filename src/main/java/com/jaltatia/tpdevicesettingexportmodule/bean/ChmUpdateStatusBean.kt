/*
 * One update status record, and each of its fields may be null.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class ChmUpdateStatusBean(
    val id: Int? = null,
    val updateStatus: Int? = null,
    val rate: Int? = null,
    val retCode: Int? = null
)
