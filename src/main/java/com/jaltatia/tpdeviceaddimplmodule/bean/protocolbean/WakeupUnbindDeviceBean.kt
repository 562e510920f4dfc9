/*
 * Holds an optional QR code string, used to wake an unbound device.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class WakeupUnbindDeviceBean(val qrCode: String? = null)
