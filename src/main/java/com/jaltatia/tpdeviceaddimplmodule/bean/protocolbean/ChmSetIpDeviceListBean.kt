/*
 * Holds one device's network settings: uuid, ip, netmask, gateway and ciphertext, all defaulting
 * to empty.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmSetIpDeviceListBean(
    val uuid:String="",
    val ip:String="",
    val netmask:String="",
    val gateway:String="",
    val ciphertext:String="",
)
