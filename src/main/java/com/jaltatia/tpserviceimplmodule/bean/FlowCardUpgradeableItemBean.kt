package com.jaltatia.tpserviceimplmodule.bean

/**
 * 可升级的套餐
 * @property id 升级后的套餐id
 * @property name 升级后的套餐name
 * @property price 升级后的套餐价格, 格式例如 CNY23/月
 */
data class FlowCardUpgradeableItemBean(
    val id: Int,
    val name: String,
    val price: String
)
