/*
 * Pairs a required timestamp string with an error code that may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CloudMessageBean(
    val timestamp: String,
    val errorCode: Int?
)
