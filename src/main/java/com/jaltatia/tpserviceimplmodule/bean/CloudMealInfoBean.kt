/*
 * Holds one device's cloud plan state as nullable fields: expiry, support and upgrade flags,
 * buy-one-free-one sharing and past purchases.
 */
package com.jaltatia.tpserviceimplmodule.bean

/**
 * Every field defaults to null, so callers must handle missing values. The var fields can be set
 * after construction. deviceNum is a String here but an Int in the batch recharge bean.
 */
data class CloudMealInfoBean(
    val currentOsn: String? = null,
    val expired: Boolean? = null,
    val version: String? = null,
    val deviceId: String? = null,
    val token: String? = null,
    val deviceType: String? = null,
    val deviceNum: String?=null,
    val channelId: Int? = null,
    val productModel: String? = null,
    var isContinuous: Boolean? = null,
    var isShowAgreement: Boolean? = null,
    var channels: Int? = null,
    var isAI:Boolean? = null, //是否支持智慧云套餐
    var buyOneFreeOneType: String? = null,
    var shareId: String? = null, // 买一送一 sharedId，非买一送一为空
    var isUpgradeIntelligence:Boolean? = null, //是否需要升级云套餐
    val isAnnualSubscription: Boolean? = null,
    val lastPurchaseProductId: String? = null,
    val removeProductIds:List<String>? = null,
    val isCardTrigger:Boolean? = null
)
