/*
 * Pairs a device with a cluster id; errorCode defaults to -1.
 */
package com.jaltatia.tplibcomm.bean

data class AddressInfo(var deviceId:String? = "", var clusterId:String? = "", var errorCode:Int? = -1)
