/*
 * Holds the nullable response form of an upgrade package and converts it to UpgradePackageInfo,
 * filling in defaults for missing fields.
 */
package com.jaltatia.tpserviceexportmodule.bean

data class UpgradePackageInfoResBean(
        val productId: Int?,
        val productName: String?,
        val serviceDuration: Int?,
        val serviceDurationUnit: String?,
        val fileDuration: Int?
) {
    /**
     * A missing id becomes 0, missing durations become -1 and missing texts become "". A missing
     * unit therefore formats as "".
     */
    fun toUpgradePackageInfo(): UpgradePackageInfo {
        return UpgradePackageInfo(
            this.productId ?: 0,
            this.productName ?: "",
            this.serviceDuration ?: -1,
            this.serviceDurationUnit ?: "",
            this.fileDuration ?: -1
        )
    }
}
