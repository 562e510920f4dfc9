/*
 * Holds a package record with all-nullable fields and maps it to a FlowPackageInfoBean, replacing
 * each mapped null with a default: an empty string, 0, 0.0, false or status 1.
 */
package com.jaltatia.tpserviceimplmodule.bean

import app.flowcard3.isFlowBag as isFlowBagType
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

data class PackageInfo(
    val packageName: String?,
    val packageId: String?,
    val packageType: String?,
    val packageSize: Double?,
    val usedFlowSize: Double?,
    val remainFlowSize: Double?,
    val bindId: String?,
    val availableDays: Int?,
    val startDate: String?,
    val endDate: String?,
    val packageStatus: Int?,
    val flowBagList: ArrayList<FlowBagInfo?>?,
    val number: Int?,
    val isMonthlySubscription: Boolean?,
    val renewDate: String?,
    val isAppSpecificPackage: Boolean?,
    val isLifeTimePackage: Boolean?,
) {

    /**
     * The count is number only if isFlowBagType accepts the type, with a null type checked as an
     * empty string; for any other type, or when number is null, it is 1.
     */
    fun transToFlowPackageInfoBean(): FlowPackageInfoBean {
        // A null packageId becomes 0 without going through toIntSafe.
        return FlowPackageInfoBean(
            packageName ?: "",
            packageId?.toIntSafe() ?: 0,
            packageType ?: "",
            packageSize ?: 0.0,
            usedFlowSize ?: 0.0,
            remainFlowSize ?: 0.0,
            startDate ?: "",
            endDate ?: "",
            if (isFlowBagType(packageType ?: "")) number ?: 1 else 1,
            bindId ?: "",
            packageStatus ?: 1,
            isMonthlySubscription ?: false,
            renewDate ?: "",
            isAppSpecificPackage ?: false,
            isLifeTimePackage ?: false,
        )
    }
}
