/*
 * Holds one batch recharge request: the device and channel pairs in deviceList, plus flags that
 * apply to the whole batch.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 * Every field defaults to null, and only isUpgradeIntelligence can be reassigned after
 * construction.
 */
data class CloudMealBatchRechargeInfoBean(
    val deviceList: ArrayList<CloudMealDeviceInfo>? = null,
    val token: String? = null,
    val isShowAgreement: Boolean? = null,
    val isAI:Boolean? = null,
    val deviceType:String?= null,
    val deviceNum:Int?= null,
    var isUpgradeIntelligence: Boolean? = null //是否需要升级套餐
)
