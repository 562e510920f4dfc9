/*
 * Pairs client and device IDs with a mutable ArrayList of file ID strings.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class GetSystemFileUrlBean(
    val clientId: String,
    val deviceId: String,
    val fileIdList: ArrayList<String>
)
