/*
 * Holds a single nullable qrCode string that defaults to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqCardInfoByQRCode(
    val qrCode: String? = null
)
