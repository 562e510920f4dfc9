/*
 * Holds one cloud-storage service record as received in a response and converts it into a
 * CloudStorageServiceInfo through four transfer methods, each using a different argument list of
 * that type. All four convert the start, end and service-end timestamp strings with toLong, using
 * -1 when a string is null; a non-numeric string makes toLong throw NumberFormatException. They
 * also turn origin and state strings into ints through the two private mappers.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfoResBean

data class ServiceResponseBean(
    val deviceId: String?,
    val channelId: Int,
    val serviceId: String?,
    val productId: Int,
    val productName: String?,
    val serviceDuration: Int,
    val serviceDurationUnit: String?,
    val fileDuration: Int,
    val shareUserNum: Int,
    val watchUserNum: Int,
    val startTimestamp: String?,
    val endTimestamp: String?,
    val serviceEndTimestamp: String?,
    val remainTime: Long,
    val origin: String?,
    val availPackageNum: Int,
    val state: String?,
    val deviceNum: Int,
    val phoneCallTotalDegree: Int?,
    val phoneCallResidueDegree: Int?,
    val usedDays: Int?,
    val remainDays: Int?,
    val orderId: String?,
    val capacity: Long?,
    val aiState: String?,
    val productPropertyList: List<String>?,
    val freeUpgradePackageInfo: UpgradePackageInfoResBean?
) {
    /**
     * Passes isSpaceService through unchanged and also maps aiState through the state table, so a
     * null aiState becomes "" and maps to 4, the same code as "unused".
     */
    fun transfer(isSpaceService: Int): CloudStorageServiceInfo {

        return CloudStorageServiceInfo(
            serviceId,
            availPackageNum,
            serviceDuration,
            serviceDurationUnit,
            fileDuration,
            startTimestamp?.toLong() ?: -1,
            endTimestamp?.toLong() ?: -1,
            this.getOriginValue(),
            this.getStateValue(),
            false,
            productId,
            productName ?: "",
            remainTime,
            serviceEndTimestamp?.toLong() ?: -1,
            true,
            shareUserNum,
            watchUserNum,
            isSpaceService,
            deviceNum,
            usedDays ?: -1,
            remainDays ?: -1,
            orderId,
            this.getStateValue(aiState ?: ""),
            this.productPropertyList,
            this.freeUpgradePackageInfo?.toUpgradePackageInfo()
        )
    }

    /**
     * Passes a fixed 7 where transfer passes isSpaceService, hands productName on as nullable
     * without a default, and sends capacity, or -1 when it is null.
     */
    fun transferDalraNia(): CloudStorageServiceInfo {

        return CloudStorageServiceInfo(
            serviceId,
            availPackageNum,
            serviceDuration,
            serviceDurationUnit,
            fileDuration,
            startTimestamp?.toLong() ?: -1,
            endTimestamp?.toLong() ?: -1,
            getOriginValue(),
            getStateValue(), false,
            productId,
            productName,
            remainTime,
            serviceEndTimestamp?.toLong() ?: -1,
            true,
            shareUserNum,
            watchUserNum,
            7,
            false,
            false,
            capacity ?: -1

        )
    }

    /**
     * Passes a fixed 5 in the isSpaceService position and both phone-call counts, each replaced by
     * -1 when null.
     */
    fun transferPelreRex(): CloudStorageServiceInfo {

        return CloudStorageServiceInfo(
            serviceId,
            availPackageNum,
            serviceDuration,
            serviceDurationUnit,
            fileDuration,
            startTimestamp?.toLong() ?: -1,
            endTimestamp?.toLong() ?: -1,
            getOriginValue(),
            getStateValue(), false,
            productId,
            productName ?: "",
            remainTime,
            serviceEndTimestamp?.toLong() ?: -1,
            true,
            shareUserNum,
            watchUserNum,
            5,
            phoneCallTotalDegree ?: -1,
            phoneCallResidueDegree ?: -1
        )
    }

    /**
     * Unlike transfer, this passes deviceId and channelId in place of deviceNum, usedDays,
     * remainDays and orderId; isSpaceService is 0 when the caller omits it.
     */
    fun transferForGetServiceByDeviceList(isSpaceService: Int = 0): CloudStorageServiceInfo {

        return CloudStorageServiceInfo(
            serviceId,
            availPackageNum,
            serviceDuration,
            serviceDurationUnit,
            fileDuration,
            startTimestamp?.toLong() ?: -1,
            endTimestamp?.toLong() ?: -1,
            this.getOriginValue(),
            this.getStateValue(),
            false,
            productId,
            productName ?: "",
            remainTime,
            serviceEndTimestamp?.toLong() ?: -1,
            true,
            shareUserNum,
            watchUserNum,
            isSpaceService,
            deviceId,
            channelId,
            this.getStateValue(aiState ?: ""),
            this.productPropertyList,
            this.freeUpgradePackageInfo?.toUpgradePackageInfo()
        )
    }

    /**
     * Any unlisted or null origin yields 0, so it cannot be told apart from "probation".
     */
    private fun getOriginValue() = when (origin) {
        "probation" -> 0 //试用云存储
        "paid" -> 1       //付费
        "free" -> 2       //免费
        "stoServ" -> 3 //后台赠送
        else -> 0
    }

    /**
     * With no argument this reads state, so a null state becomes "" and falls to else, giving 4
     * like "unused"; for example "expired" gives 3.
     */
    private fun getStateValue(stateString: String = state ?: "") = when (stateString) {
        "unused" -> 4        //未使用
        "using" -> 1          //使用中
        "unpaid" -> 5        //待支付
        "paused" -> 2        //已暂停
        "expired" -> 3      //已到期
        "unprobation" -> 0  //未领取
        else -> 4
    }
}
