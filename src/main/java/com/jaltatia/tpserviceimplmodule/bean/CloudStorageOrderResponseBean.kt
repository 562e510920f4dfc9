/*
 * Turns an order response into a CloudStorageOrderBean. toOrderBean takes the product id, name and
 * property list from the first item. It fills total from item amounts when that is zero, then
 * builds the device, channel, ICC and status arrays. Zero or one item gives single-element arrays;
 * more items give one entry per item. When no product type is passed in, getProductType resolves
 * one from the first item. fillPayInfo separately copies the payment fields onto an existing bean.
 */
package com.jaltatia.tpserviceimplmodule.bean

import android.text.TextUtils

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

import app.flowcard3.ServiceType

import cloudstorage.CloudOrderManager

data class CloudStorageOrderResponseBean(
    val orderId: String = "",
    val addTime: String? = "",
    val orderState: Int = 0,
    val isPaid: Int,
    val thumbnail: String? = "",
    val deviceId: String? = "",
    val deviceName: String? = "",
    val channelId: Int = 0,
    val totalPrice: Double = 0.0,
    val payType: Int = 0,
    val isInvoiceRequested: Int = 0,
    var total: Int = 0,
    val items: ArrayList<ProductOrderItem> = ArrayList<ProductOrderItem>(),
    val payMsg: PayMsg? = null,
    val iccId: String? = null,
    val orderType: Int? = null,
    val subscription: Boolean? = null,
) {
    /**
     * Returns -1 when items is empty. Otherwise it tries three sources in turn, each only if the
     * previous one gave -1, so the property list takes priority over the id ranges.
     */
    private fun getProductType(): Int {
        var productType = -1
        val productOrderItem = items.firstOrNull()
        if (productOrderItem != null) {
            productType = getProductTypeByPropertyList(productOrderItem)
            if (productType == -1) {
                productType = getProductTypeByProductId(productOrderItem)
            }
            if (productType == -1) {
                // Whatever this call returns becomes the type, with no further check.
                productType = CloudOrderManager.queryOrderCount(productOrderItem.productId)
            }
        }

        return productType
    }

    private fun getProductTypeByProductId(productOrderItem: ProductOrderItem): Int {
        // Checks fixed id ranges branch by branch; an id outside every range gives -1. For
        // example, id 60 falls in 57..62 and gives 0.
        return if ((productOrderItem.productId in 57..62) || (productOrderItem.productId in 69..74) || (productOrderItem.productId in 79..80) || productOrderItem.productId == 108 || productOrderItem.productId == 119 || productOrderItem.productId == 129 || (productOrderItem.productId in 124..126) || (productOrderItem.productId in 131..134)) {
            0
        } else if (productOrderItem.productId in 63..68) {
            1
        } else if (productOrderItem.productId in 104..106) {
            5
        } else if ((productOrderItem.productId in 94..99) || (productOrderItem.productId in 138..142) || productOrderItem.productId == 128 || productOrderItem.productId == 130 || productOrderItem.productId == 196 || productOrderItem.productId == 197) {
            // In this group, ids 99 and 130 give 9 whatever orderType is. The other ids give 10
            // only when orderType is 2 and 8 otherwise, including null: id 95 gives 10 with
            // orderType 2 and 8 with null.
            if (productOrderItem.productId == 99 || productOrderItem.productId == 130) {
                9
            } else {
                if (orderType != null && orderType == 2) {
                    //升级卡
                    10
                } else {
                    8
                }
            }
        } else if ((productOrderItem.productId in 149..159) || (productOrderItem.productId in 169..171)) {
            8
        } else if (productOrderItem.productId in 160..165) {
            // Here id 162 gives 7 when orderType is null or 1, and 14 when it is 2.
            if (orderType == null || orderType != 2) {
                7
            } else {
                14
            }
        } else if ((productOrderItem.productId in 173..190) || productOrderItem.productId == 194 || productOrderItem.productId == 195 || (productOrderItem.productId in 198..201)) {
            15
        } else if ((productOrderItem.productId in 191..192) || productOrderItem.productId == 193) {
            16
        } else {
            -1
        }
    }

    /**
     * Returns -1 when the list is null or holds none of these values. The checks run in this
     * order, so a list with both CLOUD_SPACE_UPGRADE and CLOUD_SPACE gives 14.
     */
    private fun getProductTypeByPropertyList(productOrderItem: ProductOrderItem): Int {
        var productType = -1
        var productPropertyList: List<String>? = productOrderItem.productPropertyList
        if (productPropertyList != null) {
            productType = if (productPropertyList.contains(ServiceType.CLOUD_SPACE_UPGRADE.value)) {
                14
            } else if (productPropertyList.contains(ServiceType.CLOUD_SPACE.value)) {
                7
            } else if (productPropertyList.contains(ServiceType.REMINDER.value)) {
                16
            } else if (productPropertyList.contains(ServiceType.INTELLIGENT.value)) {
                15
            } else if (productPropertyList.contains(ServiceType.PAID_SHARE.value)) {
                1
            } else if (productPropertyList.contains(ServiceType.AI_ASSISTANT.value)) {
                5
            } else if (productPropertyList.contains(ServiceType.FLOW_CARD_ADD_TO_CARD.value)) {
                9
            } else if (productPropertyList.contains(ServiceType.FLOW_CARD_UPGRADE.value)) {
                10
            } else if (productPropertyList.contains(ServiceType.FLOW_CARD_RECHARGE.value)) {
                8
            } else {
                -1
            }
        }
        return productType
    }

    /**
     * When payMsg is null, every pay field is passed as null, whereas toOrderBean replaces missing
     * ones with empty strings.
     */
    fun fillPayInfo(bean: CloudStorageOrderBean) {
        bean.setPayInfo(payType, payMsg?.appId, payMsg?.sign, payMsg?.timeStamp, payMsg?.mchId, payMsg?.prePayId, payMsg?.pkg, payMsg?.nonceStr, payMsg?.bizContent, payMsg?.charset, payMsg?.signType)
    }

    /**
     * The default of -1 means the type is resolved internally after the arrays are built. Any
     * other value is used as is. The multi-item branch tests the caller's value, not the resolved
     * one.
     */
    fun toOrderBean(productType: Int = -1): CloudStorageOrderBean {
        var productType = productType
        var deviceNameList: Array<String?>
        val productId: Int
        var productName: String
        val prodductPropertyList: List<String>?
        var deviceIdList: Array<String?>
        var channelIdList: IntArray
        var statusList: IntArray
        var iccIdList: Array<String?>
        val cloudOrderItemCount: Int = items.size
        // With no items, productId is 0, productName is empty and the property list is null.
        val productOrderItem = items.firstOrNull()
        if (productOrderItem != null) {
            productId = productOrderItem.productId
            productName = productOrderItem.productName
            prodductPropertyList = productOrderItem.productPropertyList
        } else {
            productId = 0
            productName = ""
            prodductPropertyList = null
        }
        // This writes back to the total property, so later calls see the summed value. Item
        // amounts 2 and 3 make total 5.
        if (total == 0) {
            items.forEach { item ->
                total += item.amount
            }
        }
        // For zero or one item, the order-level device fields are preferred, and the first item's
        // fields are used only when those are null or empty.
        if (cloudOrderItemCount <= 1) {
            deviceNameList = if ((deviceName.isNullOrEmpty()) && cloudOrderItemCount > 0) {
                arrayOf(items[0].deviceName)
            } else {
                arrayOf(deviceName)
            }
            deviceIdList = if ((deviceId.isNullOrEmpty()) && cloudOrderItemCount > 0) {
                arrayOf(items[0].deviceId)
            } else {
                arrayOf(deviceId)
            }
            // Emptiness of deviceId, not channelId, picks the source here, so the channel comes
            // from the same place as the device id.
            channelIdList = if ((deviceId.isNullOrEmpty()) && cloudOrderItemCount > 0) {
                intArrayOf(items[0].channelId)
            } else {
                intArrayOf(channelId)
            }
            // Gives an empty array when there are no items and one element otherwise.
            iccIdList = if (items.size > 0) {
                arrayOf(items[0].iccId)
            } else {
                arrayOf()
            }
            // A single order always gets status 1 without asking the item.
            statusList = intArrayOf(1)
        } else {
            statusList = IntArray(cloudOrderItemCount)
            channelIdList = IntArray(cloudOrderItemCount)
            iccIdList = arrayOfNulls(cloudOrderItemCount)
            // Only when the caller passed type 0 and both name and id are present do the device
            // lists collapse to one element. The channel, ICC and status lists below still get one
            // entry per item.
            if (TextUtils.isEmpty(deviceName).not() && TextUtils.isEmpty(deviceId).not() && productType == 0) {
                deviceNameList = arrayOf(deviceName)
                deviceIdList = arrayOf(deviceId)
            } else {
                deviceNameList = arrayOfNulls(cloudOrderItemCount)
                deviceIdList = arrayOfNulls(cloudOrderItemCount)
                items.forEachIndexed { index, item ->
                    deviceNameList[index] = item.deviceName
                    deviceIdList[index] = item.deviceId
                }
            }
            items.forEachIndexed { index, item ->
                channelIdList[index] = item.channelId
                iccIdList[index] = item.iccId
                // Each item converts its own open-service status.
                statusList[index] = item.getServiceStatus(item.openServiceStatus)
            }
        }

        if (productType == -1) {
            productType = getProductType()
        }

        // addTime becomes 0 when it is null or not numeric. Missing pay fields and iccId become
        // empty strings, and a null subscription becomes false.
        return CloudStorageOrderBean(
            orderState, payType, totalPrice, addTime?.toLongOrNull() ?: 0, orderId, deviceIdList, channelIdList,
            deviceNameList, productId, productName, isPaid, isInvoiceRequested, total,
            payMsg?.appId ?: "", payMsg?.mchId ?: "", payMsg?.prePayId ?: "", payMsg?.pkg ?: "", payMsg?.nonceStr
                ?: "",
            payMsg?.timeStamp ?: "", payMsg?.signType ?: "", payMsg?.sign ?: "", payMsg?.charset ?: "", payMsg?.bizContent
                ?: "", productType, statusList, iccId ?: "", iccIdList, subscription ?: false, "",
            prodductPropertyList
        )
    }
}
