/*
 * Maps a queried card record onto the exported FlowCardInfoBean, replacing missing values with
 * defaults. Its packages are split into a sorted package list and a sorted bag list. transTo is
 * the only conversion, and it drops entries whose end date has passed or whose status is 5 before
 * converting each one with transToFlowPackageInfoBean.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.util.TPTimeUtils
import app.flowcard3.hasEndDatePassed as isEndDatePassed
import app.flowcard3.isFlowBag as isFlowBagType
import app.flowcard3.isPackageOrUnlimitedYear

data class QueryCardInfoBean constructor(
    val errorCode: Int?,
    val iccId: String?,
    val supplier: String?,
    val cardType: String?,
    val useStatus: String?,
    val cardNum: String?,
    val orientation: Int?,
    val speedLimit: Boolean?,
    val hasFreePackage: Boolean?,
    val isCertification: Boolean?,
    val packageList: ArrayList<PackageInfo>?
){
    /**
     * deviceChannelUsed becomes deviceCategory, or -1 when it is null; isTPCard only checks that
     * iccId is non-null, so an empty id still counts.
     */
    fun transTo(deviceChannelUsed: Int?):FlowCardInfoBean{
        return if (packageList != null){
            FlowCardInfoBean(
                iccID = iccId ?: "",
                isTPCard = iccId != null,
                supplier = supplier ?: "",
                cardType = cardType ?: "",
                useStatus = useStatus ?: "",
                cardNum = cardNum?.toIntSafe() ?: 0,
                orientation = orientation ?: 0,
                speedLimit = speedLimit ?: false,
                hasFreePackage = hasFreePackage ?: false,
                isCertification = isCertification == true,
                deviceCategory = deviceChannelUsed ?: -1,
                packageList =
                     ArrayList<FlowPackageInfoBean>().also { flowPackList ->

                        packageList.forEach { packageInfo ->
                            val type = packageInfo.packageType ?: ""
                            // Only package or unlimited-year types enter this list, and a null
                            // type is tested as an empty string.
                            if(isPackageOrUnlimitedYear(type) &&
                                !isEndDatePassed((packageInfo.endDate ?: "")) &&
                                packageInfo.packageStatus != 5
                                ){
                                flowPackList.add(packageInfo.transToFlowPackageInfoBean())
                            }
                        }
                         // The list is sorted ascending by start date parsed as yyyyMMdd; a list
                         // with zero or one entry is left in insertion order.
                         if (flowPackList.size > 1){
                             flowPackList.sortBy {
                                TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", it.startDate)
                             }
                         }
                    },
                bagList =
                     ArrayList<FlowPackageInfoBean>().also { flowBagList ->

                        packageList.forEach { packageInfo ->
                            if(isFlowBagType((packageInfo.packageType ?: "")) &&
                                !isEndDatePassed((packageInfo.endDate ?: "")) &&
                                packageInfo.packageStatus != 5
                            ){
                                flowBagList.add(packageInfo.transToFlowPackageInfoBean())
                            }
                            // Nested bags are kept on date and status alone, with no type check,
                            // so a package-type entry can still add its bags here. For example,
                            // one unexpired package holding two unexpired bags yields one
                            // packageList entry and two bagList entries.
                            packageInfo.flowBagList?.forEach { bagInfo ->
                               if (!isEndDatePassed((bagInfo!!.endDate ?: ""))  && bagInfo!!.packageStatus != 5){
                                   flowBagList.add(bagInfo!!.transToFlowPackageInfoBean())
                               }
                            }
                             // This sort runs inside the loop, so the list is sorted again after
                             // each package's entries are added.
                             if (flowBagList.size > 1){
                                 flowBagList.sortBy {
                                     TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", it.startDate)
                                 }
                            }
                        }
                    }
            )
        }else{
            // Without a package list only the identity fields are set, and the rest keep
            // FlowCardInfoBean's constructor defaults, so deviceChannelUsed is ignored.
            FlowCardInfoBean(
                iccID = iccId ?: "",
                isTPCard = iccId != null,
                supplier = supplier ?: "",
                cardType = cardType  ?: "",
                useStatus = useStatus  ?: "",
                cardNum = cardNum?.toIntSafe() ?: 0,
                isCertification = isCertification == true
            )
        }
    }
}
