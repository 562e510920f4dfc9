/*
 * Device status snapshot: nullable online and bind codes plus type, model, partial MAC, id and QR
 * code, all null by default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class DeviceStatusInfoBean(
    val online: Int? = null,
    val bindStatus: Int? = null,
    val deviceType: String? = null,
    val deviceModel: String? = null,
    val partialMac: String? = null,
    val deviceId: String? = null,
    val qrCode: String? = null
)
