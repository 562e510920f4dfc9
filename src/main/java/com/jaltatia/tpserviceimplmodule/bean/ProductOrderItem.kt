/*
 * Holds one ordered product's details for a device and channel. openServiceStatus has no default,
 * so every construction must supply it, and productPropertyList may be null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class ProductOrderItem(
    val productId: Int = 0,
    val productName: String = "",
    val unitPrice: Float = 0f,
    val windowNum: Int = 0,
    val amount: Int = 0,
    val deviceId: String = "",
    val deviceName: String = "",
    val channelId: Int = 0,
    val openServiceStatus: String,
    val iccId: String = "",
    val productPropertyList: List<String>?
) {
    // 1 when the service was opened successfully, otherwise 0
    fun getServiceStatus(status: String?): Int {
        // The argument is used rather than the openServiceStatus field, and the match is
        // case-sensitive.
        return if (status == "SUCCESS") {
            1
        } else {
            0
        }
    }
}
