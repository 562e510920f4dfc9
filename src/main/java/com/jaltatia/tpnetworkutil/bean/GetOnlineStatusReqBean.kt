/*
 * Request body that carries only a deviceId.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetOnlineStatusReqBean(
    val deviceId: String
)
