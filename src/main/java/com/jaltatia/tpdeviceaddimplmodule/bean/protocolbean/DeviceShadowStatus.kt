/*
 * Holds shadow support as a string flag, which is empty by default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class DeviceShadowStatus(
    val isSupportShadow: String = ""
)
