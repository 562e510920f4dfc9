/*
 * Client type, id and IP, nested as the detail of an upload record.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ClientRecordDetailBean(
    val clientType: String? = null,
    val clientId: String? = null,
    val ip: String? = null
)
