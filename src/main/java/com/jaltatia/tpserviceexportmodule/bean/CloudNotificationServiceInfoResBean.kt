/*
 * Holds one cloud notification package record in which every field may be null, as Gson parses it,
 * and converts it to CloudNotificationServiceInfo by replacing each missing field that is passed
 * across with a fixed default.
 */
package com.jaltatia.tpserviceexportmodule.bean

import com.google.gson.annotations.SerializedName

data class CloudNotificationServiceInfoResBean(
    val serviceEndTimestamp: Long?,
    val serviceRemainTime: Long?,
    val state: String?,
    val isPaid: Boolean?,
    val usingPkgNum: Int?,
    val productId: Int?,
    val productName: String?,
    val totalReminders: Int?,
    val leftReminders: Int?,
    val relatedServiceList: List<String>?,
    val pkgId: Long?,
    @SerializedName(value = "pkgStartTimestamp", alternate = ["startTimestamp"]) val pkgStartTimestamp: Long?,
    @SerializedName(value = "pkgEndTimestamp", alternate = ["endTimestamp"]) val pkgEndTimestamp: Long?,
    val totalServiceTime: Long?,
    val origin: String?
) {
    fun toCloudNotificationServiceInfo(): CloudNotificationServiceInfo {
        // Nulls become -1 for numbers, false for isPaid, and an empty string or list otherwise, so
        // a null leftReminders arrives as -1.
        return CloudNotificationServiceInfo(
            serviceEndTimestamp ?: -1L,
            serviceRemainTime ?: -1L,
            isPaid ?: false,
            usingPkgNum ?: -1,
            productId ?: -1,
            productName ?: "",
            totalReminders ?: -1,
            leftReminders ?: -1,
            relatedServiceList ?: arrayListOf(),
            pkgId ?: -1,
            pkgStartTimestamp ?: -1,
            pkgEndTimestamp ?: -1,
            totalServiceTime ?: -1,
            origin ?: ""
        )
    }
}
