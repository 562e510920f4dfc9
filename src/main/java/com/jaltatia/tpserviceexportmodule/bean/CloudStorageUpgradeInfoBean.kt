/*
 * Cloud storage upgrade eligibility, which defaults to not upgradable with an empty order id.
 */
package com.jaltatia.tpserviceexportmodule.bean

data class CloudStorageUpgradeInfoBean(
    val canUpgrade: Boolean = false,
    val orderId: String = ""
)
