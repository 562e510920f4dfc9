/*
 * Reports an error code for one device identifier and channel number.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class SimpleDeviceResponseBean(val deviceId: String, val channelId: Int, val errorCode: Int)
