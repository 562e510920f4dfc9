/*
 * Holds one integer, sonicType, which defaults to -1 when not given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeviceAddVoice(
    val sonicType: Int = -1
)
