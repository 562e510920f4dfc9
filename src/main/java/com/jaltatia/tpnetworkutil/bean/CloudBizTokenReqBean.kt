/*
 * Immutable request value that holds only the bizServiceId string.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudBizTokenReqBean(
    val bizServiceId: String
)
