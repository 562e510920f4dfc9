/*
 * Holds an iccId string and an orientation integer, both nullable and null by default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class GetCardInfoByQRCode(
    val iccId: String? = null,
    val orientation: Int? = null
)
