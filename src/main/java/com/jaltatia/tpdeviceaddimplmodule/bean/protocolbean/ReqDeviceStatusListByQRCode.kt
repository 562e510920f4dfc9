/*
 * Pairs a nullable qrCode with a nullable confirmFromDev flag, both null by default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqDeviceStatusListByQRCode(
    val qrCode: String? = null,
    val confirmFromDev: Boolean? = null
)
