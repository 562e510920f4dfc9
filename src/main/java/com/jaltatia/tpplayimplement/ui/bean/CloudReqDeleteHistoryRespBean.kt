/*
 * Lists timestamps whose deletion failed; null means no list was supplied.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqDeleteHistoryRespBean(
    val failedTimestampList: ArrayList<String>? = null
)
