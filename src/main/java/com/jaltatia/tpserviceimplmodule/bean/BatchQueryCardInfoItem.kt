/*
 * Converts a nullable card query item into a FlowCardInfoBeanWithDevID, replacing null fields with
 * defaults such as "", -1, 0 or false. When a package list exists, it builds two lists from it:
 * main packages (package or unlimited-year types) and add-on bags (flow-bag type parents plus
 * every nested flowBagList entry). Entries whose end date has passed or whose status is 5 are
 * dropped. Each list is then sorted by start date parsed as yyyyMMdd in ascending order.
 */
package com.jaltatia.tpserviceimplmodule.bean

import app.flowcard3.hasEndDatePassed as isEndDatePassed
import app.flowcard3.isFlowBag as isFlowBagType
import app.flowcard3.isPackageOrUnlimitedYear
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.util.TPTimeUtils

data class BatchQueryCardInfoItem(
    val deviceId: String?,
    val errorCode: Int?,
    val supplier: String?,
    val orientation: Int?,
    val speedLimit: Boolean?,
    val hasFreePackage: Boolean?,
    val iccId: String?,
    val cardNum: String?,
    val isCertification: Boolean?,
    val packageList: ArrayList<PackageInfo>?
) {
    /**
     * probation becomes deviceCategory (-1 when null), but only in the branch with a package list;
     * the other branch leaves deviceCategory unset.
     */
    fun transToFlowCardInfoBeanWithDevID(probation: Int?): FlowCardInfoBeanWithDevID {
        packageList?.let { packageList ->
            val outList = arrayListOf<FlowPackageInfoBean>()
            packageList.forEach {
                // Null type or end date is handed to the helpers as an empty string rather than
                // skipped here.
                if (isPackageOrUnlimitedYear(it.packageType ?: "") && !isEndDatePassed(it.endDate ?: "")) {
                    it.packageStatus?.let { status ->
                        if (status == 5) {
                            // return@forEach skips only this entry, like continue; an entry with a
                            // null status is still kept.
                            return@forEach
                        }
                    }
                    outList.add(it.transToFlowPackageInfoBean())
                }
            }

            //套餐按照开始时间排序，开始时间升序
            if (outList.size > 1) {
                outList.sortWith { first, second ->
                    compareValues(
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", first.startDate),
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", second.startDate)
                    )
                }
            }


            // Bags are gathered from every parent, whether or not that parent made it into the
            // main package list.
            val bags = arrayListOf<FlowPackageInfoBean>()
            packageList.forEach { parent ->
                if (isFlowBagType(parent.packageType ?: "") && !isEndDatePassed(parent.endDate ?: "")
                    && parent.packageStatus != 5
                ) {
                    // A parent bag is kept when its status is null, since null != 5; this matches
                    // the let-based check above.
                    bags.add(parent.transToFlowPackageInfoBean())
                }

                // Nested bags are filtered only by end date and status, never by package type.
                parent.flowBagList?.forEach {
                    if (!isEndDatePassed(it!!.endDate ?: "")) {
                        it!!.packageStatus?.let { status ->
                            if (status == 5) {
                                // Skips just this nested bag and moves on to the parent's next
                                // one.
                                return@forEach
                            }
                        }
                        bags.add(it!!.transToFlowPackageInfoBean())
                    }
                }
            }

            //加量包按照开始时间排序，开始时间升序
            if (bags.size > 1) {
                bags.sortWith { first, second ->
                    compareValues(
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", first.startDate),
                        TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", second.startDate)
                    )
                }
            }
            // isTPCard is true whenever iccId is non-null, even if it is empty.
            return FlowCardInfoBeanWithDevID(
                cloudDeviceId = this.deviceId ?: "",
                errorCode = this.errorCode ?: -1,
                supplier = this.supplier ?: "",
                orientation = this.orientation ?: 0,
                speedLimit = this.speedLimit ?: false,
                hasFreePackage = this.hasFreePackage ?: false,
                iccID = this.iccId ?: "",
                isTPCard = iccId != null,
                cardNum = this.cardNum?.toIntSafe() ?: 0,
                isCertification = this.isCertification ?: false,
                deviceCategory = probation ?: -1,
                packageList = outList,
                bagList = bags
            )
        } ?: run {
            // Reached only when packageList is null; an empty list takes the branch above and
            // yields two empty lists.
            return FlowCardInfoBeanWithDevID(
                cloudDeviceId = this.deviceId ?: "",
                errorCode = this.errorCode ?: -1,
                iccID = this.iccId ?: "",
                isTPCard = iccId != null,
                isCertification = this.isCertification ?: false,
            )
        }
    }

}
