/*
 * Wraps a list of client records; the list itself is non-nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ClientRecordListBean (
    val recordList: List<ClientRecordBean>
)
