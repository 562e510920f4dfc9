/*
 * Top-level Kotlin helpers, exposed to Java as FlowCardKt, that classify a flow card's packages
 * and bags and summarize them for display. The per-package checks isPackageActive and
 * hasPackageStarted compare the current time with yyyyMMdd start and end strings in epoch
 * milliseconds, and the ID predicates sort packages by fixed ID lists. Card-level functions
 * combine these over packageList and often bagList, and the secondary and app-specific checks
 * apply only at orientation 1. The results feed counts, totals, the card title and the latest end
 * date; nothing is cached, so each call re-reads the clock and the lists.
 */
@file:JvmName("FlowCardKt")

package app.flowcard3

import android.content.Context
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.util.TPTimeUtils

/**
 * 流量卡相关工具扩展函数
 */

/**
 * 获取有效套餐数量（package 类型，且在有效期内或尚未开始）
 */
fun FlowCardInfoBean.getValidPackNumber(): Int = packageList.count {
    // Only entries whose packageType equals "package" count, and TextUtils.equals tolerates null
    // on either side.
    TextUtils.equals(it.packageType, "package") && (it.isPackageActive() || it.hasPackageStarted())
}

/**
 * 判断是否为横向页面
 */
fun FlowCardInfoBean.isLandscapePage() = orientation == 1

/**
 * 获取卡片标题
 */
fun FlowCardInfoBean.getCardTitle(
    context: Context, showTitle: Boolean = true
): String {
    // Order matters: the special-package test comes first, so showTitle alone decides only when no
    // package with ID 128 is active or not yet started.
    return when {
        hasActiveOrStartedSpecialPackage() && showTitle -> context.getString(StringIds.confirmText)
        hasActiveOrStartedSpecialPackage() && !showTitle -> context.getString(StringIds.hintText)
        showTitle -> context.getString(StringIds.titleText)
        else -> context.getString(StringIds.cancelText)
    }
}

/**
 * 判断是否所有套餐都是特殊套餐（套餐列表为空时返回 false）
 */
fun FlowCardInfoBean.allPackagesSpecial(): Boolean {
    // An empty packageList returns false at once rather than counting as all special.
    return packageList.isNotEmpty() &&
            packageList.filter { isSpecialPackageId(it.packageId) }.size == packageList.size
}

/**
 * 格式化 ICCID（每4位用空格分隔）
 */
fun FlowCardInfoBean.formatIccId(): String {
    val iccId = iccID
    if (TextUtils.isEmpty(iccId)) {
        return iccId
    }
    // 最后一组（不足或恰好4位）单独追加，不再跟空格
    val groupCount = if (iccId.length % 4 == 0) iccId.length / 4 - 1 else iccId.length / 4
    val stringBuilder = StringBuilder()
    for (index in 0 until groupCount) {
        stringBuilder.append(iccId.subSequence(index * 4, (index + 1) * 4))
        stringBuilder.append(" ")
    }
    // The tail holds the remaining one to four characters, with no trailing space.
    return stringBuilder.append(iccId.subSequence(groupCount * 4, iccId.length)).toString()
}

/**
 * 获取 packageList 中开始日期晚于当前时间的套餐
 */
fun FlowCardInfoBean.getUpcomingPackages(): ArrayList<FlowPackageInfoBean> {
    val packages = ArrayList<FlowPackageInfoBean>()
    for (packageInfo in packageList) {
        // hasPackageStarted is true when the start date lies after now, so this keeps packages
        // that have not begun yet.
        if (packageInfo.hasPackageStarted()) {
            packages.add(packageInfo)
        }
    }
    return packages
}

/**
 * 获取所有活跃套餐列表 (主包 + bagList)
 */
fun FlowCardInfoBean.getActivePackages(): ArrayList<FlowPackageInfoBean> {
    val packages = ArrayList<FlowPackageInfoBean>()
    for (packageInfo in packageList) {
        // packageList entries come first, then bagList entries, each in its original order.
        if (packageInfo.isPackageActive()) {
            packages.add(packageInfo)
        }
    }
    for (packageInfo in bagList) {
        if (packageInfo.isPackageActive()) {
            packages.add(packageInfo)
        }
    }
    return packages
}

/**
 * 获取所有活跃套餐的剩余流量总和
 */
fun FlowCardInfoBean.getTotalRemainFlowSize(): Double {
    var total = 0.0
    // Sums over both packageList and bagList through getActivePackages; with no active entries the
    // result is 0.0.
    for (packageInfo in getActivePackages()) {
        total += packageInfo.remainFlowSize
    }
    return total
}

/**
 * 判断是否有主要套餐（特殊或次要套餐）
 */
fun FlowCardInfoBean.hasActivePrimaryPackage(): Boolean {
    // Short-circuits, so the secondary check runs only when no special package qualifies.
    return hasActiveOrStartedSpecialPackage() || hasActiveSecondaryPackage()
}

/**
 * 判断是否有次要套餐（仅在横向页面）
 */
fun FlowCardInfoBean.hasActiveSecondaryPackage(): Boolean {
    // Any orientation other than 1 returns false without scanning the list.
    return if (isLandscapePage()) {
        packageList.any {
            isSecondaryPackageId(it.packageId) && (it.isPackageActive() || it.hasPackageStarted())
        }
    } else {
        false
    }
}

/**
 * 判断是否有特殊套餐（有效或尚未开始）
 */
fun FlowCardInfoBean.hasActiveOrStartedSpecialPackage(): Boolean {
    return packageList.any {
        isSpecialPackageId(it.packageId) && (it.isPackageActive() || it.hasPackageStarted())
    }
}

/**
 * 判断是否有有效的特殊套餐
 */
fun FlowCardInfoBean.hasActiveSpecialPackage() = packageList.any {
    isSpecialPackageId(it.packageId) && it.isPackageActive()
}

/**
 * 判断是否有任何活跃套餐（主要套餐或 App 专用套餐）
 */
fun FlowCardInfoBean.hasAnyActivePackage(): Boolean {
    // Outside orientation 1 both the secondary and the app-specific checks return false, leaving
    // only the special-package test.
    return hasActivePrimaryPackage() || hasActiveAppSpecificPackage()
}

/**
 * 获取总套餐数（包括套餐和流量包）
 */
fun FlowCardInfoBean.getTotalPackageCount(): Int {
    // Bags add their summed number fields rather than the bagList size, so one bag with number 3
    // counts as three.
    return packageList.size + bagTotalNumber
}

/**
 * 判断是否有活跃的 App 专用套餐（仅在横向页面）
 */
fun FlowCardInfoBean.hasActiveAppSpecificPackage(): Boolean {
    return if (isLandscapePage()) {
        packageList.any {
            it.isAppSpecificPackage && (it.isPackageActive() || it.hasPackageStarted())
        } || bagList.any {
            it.isAppSpecificPackage && (it.isPackageActive() || it.hasPackageStarted())
        }
    } else {
        false
    }
}

/**
 * 判断是否有终身套餐
 */
fun FlowCardInfoBean.hasLifeTimePackage(): Boolean {
    return packageList.any { it.isLifeTimePackage }
}

/**
 * 判断是否有终身套餐且设备类别为 1
 */
fun FlowCardInfoBean.hasLifetimeCardPackage(): Boolean {
    return packageList.any { it.isLifeTimePackage } && deviceCategory == 1
}

/**
 * 获取所有常用套餐列表（包括 packageList 和 bagList）
 */
fun FlowCardInfoBean.getCommonPackages(): ArrayList<FlowPackageInfoBean> {
    val allPackages = ArrayList<FlowPackageInfoBean>()
    // IDs 169 and 170 are also in isExtendedSecondaryPackageId's list, so such packages match both
    // predicates.
    allPackages.addAll(packageList.filter { isCommonPackageId(it.packageId) })
    allPackages.addAll(bagList.filter { isCommonPackageId(it.packageId) })
    return allPackages
}

/**
 * 判断是否有月度订阅套餐
 */
fun FlowCardInfoBean.hasMonthlySubscription(): Boolean {
    return packageList.any { it.isMonthlySubscription }
}

fun getMaxEndDate(packageList: ArrayList<FlowPackageInfoBean>): String {
    // Comparison is on the raw strings, and equal-length yyyyMMdd strings sort chronologically; an
    // empty list yields the empty string.
    return packageList.maxByOrNull { it.endDate }?.endDate ?: ""
}

/**
 * 获取套餐和流量包中最晚的结束日期
 */
fun FlowCardInfoBean.getLatestEndDateOverall(): String {
    val packageMaxEndDate = getMaxEndDate(packageList)
    val bagListMaxEndDate = getMaxEndDate(bagList)
    // An empty side never wins against a non-empty date, because the empty string sorts first; on
    // a tie packageList's date is returned.
    return if (packageMaxEndDate >= bagListMaxEndDate) packageMaxEndDate else bagListMaxEndDate
}

/**
 * 判断云存储服务状态是否为 1 或 4
 */
fun hasCloudStorageService(cloudDeviceId: String): Boolean {
    val serviceService =
        ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    val serviceInfo = serviceService.findCloudStorageInfo(cloudDeviceId, 0)
    // A null record gives false; only states 4 and 1 give true.
    return serviceInfo != null && (serviceInfo.state == 4 || serviceInfo.state == 1)
}

/**
 * 判断开始日期是否晚于当前时间（套餐尚未开始）
 */
fun hasStarted(startDate: String): Boolean {
    val current = TPTimeUtils.getCalendarInGMTByTimeZone().time.time
    val start = TPTimeUtils.getDateInGMTByTimeZone(
        "yyyyMMdd", startDate
    ).time
    // A strictly later start means not yet started, so at exactly the start instant this returns
    // false.
    return current < start
}

/**
 * 判断套餐开始日期是否晚于当前时间（套餐尚未开始）
 */
fun FlowPackageInfoBean.hasPackageStarted(): Boolean {
    return hasStarted(startDate)
}

/**
 * 判断套餐是否在有效期内
 * 检查 packageStatus 是否为 1 或 当前日期是否在套餐有效期内
 */
fun FlowPackageInfoBean.isPackageActive(): Boolean {
    // packageStatus 1 counts as active regardless of dates, and the date check is then skipped.
    return (packageStatus == 1) || isWithinDateRange(
        startDate, endDate
    )
}

/**
 * 判断当前日期是否在有效期内（结束日期当天有效）
 */
fun isWithinDateRange(startDate: String, endDate: String): Boolean {
    val currentDate = TPTimeUtils.getCalendarInGMTByTimeZone().time.time
    val startDateLong = TPTimeUtils.getDateInGMTByTimeZone(
        "yyyyMMdd", startDate
    ).time
    val endDateLong = TPTimeUtils.getDateInGMTByTimeZone(
        "yyyyMMdd", endDate
    ).time + 24 * 60 * 60 * 1000

    // until makes the range half-open: the package is active from the start instant up to, but not
    // including, midnight after the end day.
    return currentDate in startDateLong until endDateLong
}

/**
 * 判断是否是次要套餐
 */
fun isSecondaryPackageId(packageId: Int): Boolean {
    // Membership test against a fixed list; 169 and 170 are excluded here but included in
    // isExtendedSecondaryPackageId.
    val idList = listOf(156, 157, 158, 171, 196, 197)
    return idList.contains(packageId)
}

/**
 * 判断是否是次要套餐或 169、170 套餐
 */
fun isExtendedSecondaryPackageId(packageId: Int): Boolean {
    val idList = listOf(156, 157, 158, 171, 169, 170, 196, 197)
    return idList.contains(packageId)
}

/**
 * 判断是否是特殊套餐
 */
fun isSpecialPackageId(packageId: Int): Boolean {
    return packageId == 128
}

/**
 * 判断是否是常用套餐 ID
 */
fun isCommonPackageId(packageId: Int): Boolean {
    val idList = listOf(149, 150, 151, 152, 153, 154, 155, 159, 170, 169, 172)
    return idList.contains(packageId)
}

/**
 * True only for these two exact, case-sensitive type strings.
 */
fun isPackageOrUnlimitedYear(packageType: String) =
    packageType == "package" || packageType == "unlimitedYear"

/**
 * 判断是否是流量包类型
 */
fun isFlowBag(packageType: String) = packageType == "flowbag"

/**
 * 流量包总数量
 */
val FlowCardInfoBean.bagTotalNumber
    get() = bagList.sumOf {
        // An empty bagList sums to 0.
        it.number
    }

/**
 * 判断结束日期是否已过（结束日期当天仍有效）
 */
fun hasEndDatePassed(endDate: String): Boolean {
    val pastTime = TPTimeUtils.getCalendarInGMTByTimeZone()
    val orderDateTime = TPTimeUtils.getDateInGMTByTimeZone(
        "yyyyMMdd", endDate
    ).time + 24 * 60 * 60 * 1000
    // The comparison is strict, so at exactly midnight after the end day neither this nor
    // isWithinDateRange returns true.
    return pastTime.time.time > orderDateTime
}

/**
 * 获取 App 专用套餐列表（包括 packageList 和 bagList）
 */
fun FlowCardInfoBean.getAppSpecificPackages(): ArrayList<FlowPackageInfoBean> {
    val allPackages = ArrayList<FlowPackageInfoBean>()
    allPackages.addAll(packageList.filter { it.isAppSpecificPackage })
    allPackages.addAll(bagList.filter { it.isAppSpecificPackage })
    return allPackages
}

/**
 * 将 yyyyMMdd 格式化为 yyyy-MM-dd
 */
fun String.formatDateString(): String {
    // Expects at least eight characters and uses only the first eight; for example 12345678
    // becomes 1234-56-78.
    return "${subSequence(0, 4)}-${subSequence(4, 6)}-${
        subSequence(
            6, 8
        )
    }"
}
