/*
 * Holds five non-null String fields; data class equality and copy cover all five.
 */
package com.jaltatia.tpnetworkutil.bean

data class TransferDeviceReqBean(
    val veriCode: String,
    val deviceId: String,
    val newCloudUserName: String,
    val localUserName: String,
    val localPassword: String
)
