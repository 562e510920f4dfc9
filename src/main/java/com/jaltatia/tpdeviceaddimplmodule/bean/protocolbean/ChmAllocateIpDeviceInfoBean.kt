/*
 * Holds one device's uuid, which defaults to an empty string when it is not supplied.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmAllocateIpDeviceInfoBean(
    val uuid: String = ""
)
