/*
 * Carries traffic-package data with every field nullable and converts it into the non-null
 * FlowPackageInfoBean, filling in defaults wherever a value is missing.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

/**
 * 流量包信息
 */
data class FlowBagInfo(
    val packageName: String?, //流量包名字
    val packageId: String?,
    val packageType: String?,
    val number: Int?, //流量包发放次数
    val availableDays: Int?, //有效天数
    val packageStatus: Int?, //流量包用量状态
    val packageSize: Double?,
    val usedFlowSize: Double?,
    val remainFlowSize: Double?,
    val startDate: String?,
    val endDate: String?,
    val isAppSpecificPackage: Boolean?,
    val isLifeTimePackage: Boolean?
) {

    /**
     * 转换为[FlowPackageInfoBean]对象
     */
    fun transToFlowPackageInfoBean(): FlowPackageInfoBean {
        // Arguments are positional, so their order must match the constructor's parameter order.
        // Strings default to empty, and packageId and the sizes default to 0 or 0.0, while number
        // and packageStatus default to 1. A null packageId becomes 0, and the tenth argument is
        // always an empty string.
        return FlowPackageInfoBean(
            packageName ?: "",
            packageId?.toIntSafe() ?: 0,
            packageType ?: "",
            packageSize ?: 0.0,
            usedFlowSize ?: 0.0,
            remainFlowSize ?: 0.0,
            startDate ?: "",
            endDate ?: "",
            number ?: 1,
            "",
            packageStatus ?: 1,
            isAppSpecificPackage = isAppSpecificPackage ?: false,
            isLifeTimePackage = isLifeTimePackage ?: false
        )
    }
}
