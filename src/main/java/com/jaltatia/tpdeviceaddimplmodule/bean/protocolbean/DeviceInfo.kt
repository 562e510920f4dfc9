package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * @param name Name of the device.
 */
data class DeviceInfo(val name: String? = null)
