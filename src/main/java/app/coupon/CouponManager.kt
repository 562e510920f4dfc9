/*
 * Turns coupon data from the CouponManagerImpl singleton into forms callers can use: coupons
 * grouped into CouponGroupBean entries, and discount coupons filtered by device, channel and
 * status, with totals, counts and days to the earliest expiry derived from them. Each load call
 * clears and refills one of two private group lists, and callers get read-only views of those
 * lists, so a view they hold shows the contents after the next reload. queryCouponStatus reads a
 * separate selection list, so setSelectedCouponGroups must be called before it. The remaining
 * methods pass status lists and callbacks straight to cloud requests.
 */
package app.coupon

import android.text.TextUtils
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.tpserviceimplmodule.bean.DiscountCouponBean
import com.jaltatia.util.TPTimeUtils
import callbacks.ResponseHandler
import cloudstorage.CouponManagerImpl
import com.melsaro.ipc.R.string as StringRes
import kotlinx.coroutines.CoroutineScope
import java.util.Collections

class CouponManager {
    /**
     * Product-keyed groups from the latest loadCouponGroups call made with a type other than 1.
     */
    private val couponGroupInfos = ArrayList<CouponGroupBean>()
    /**
     * History groups built by groupCoupons, kept sorted by compareCouponGroups.
     */
    private val couponGroupHistoryInfos = ArrayList<CouponGroupBean>()
    /**
     * getSelectedCouponGroups returns this list itself, so a caller that edits the result changes
     * the selection.
     */
    private val selectedCouponGroups = ArrayList<CouponGroupBean>()

    /**
     * Type 1 hands off to groupCoupons for history grouping. Any other type groups every coupon by
     * productId. The LinkedHashMap keeps first-seen order, so products A, B, A give [A with two
     * coupons, B].
     */
    fun loadCouponGroups(discountCouponType: Int): List<CouponGroupBean> {
        val list: ArrayList<CouponBean> = CouponManagerImpl.getInstance().getCouponList()
        val couponGroupBeanMap: MutableMap<String, CouponGroupBean> = LinkedHashMap()

        if (discountCouponType == 1) {
            return groupCoupons(couponGroupBeanMap, list)
        } else {
            for (bean in list) {
                val key = bean.productId.toString()
                if (couponGroupBeanMap.containsKey(key)) {
                    couponGroupBeanMap[key]?.addCouponInfo(bean)
                } else {
                    val couponGroupBean = CouponGroupBean()
                    couponGroupBean.setCouponGroupInfo(bean)
                    couponGroupBeanMap[key] = couponGroupBean
                }
            }
            // Clearing first means groups from an earlier load cannot remain, and the returned
            // view is over this same list.
            couponGroupInfos.clear()
            for ((_, value) in couponGroupBeanMap) {
                couponGroupInfos.add(value)
            }
            return Collections.unmodifiableList(couponGroupInfos)
        }
    }

    fun getCouponGroupInfos(): List<CouponGroupBean> {
        return Collections.unmodifiableList(couponGroupInfos)
    }

    /**
     * TextUtils.equals treats two null ids as equal. When channelId is given, the channel must
     * match as well, and negative values are raised to 0, so -1 matches coupons on channel 0.
     * Every call builds a new list.
     */
    fun filterDiscountCoupons(type: Int, deviceId: String?, channelId: Int?): ArrayList<DiscountCouponBean> {
        val result = ArrayList<DiscountCouponBean>()
        val allDiscountCoupons = CouponManagerImpl.getInstance().getDiscountCouponList()
        val filtered = ArrayList<DiscountCouponBean>()
        for (coupon in allDiscountCoupons) {
            val isDeviceMatch = if (channelId != null) {
                TextUtils.equals(coupon.deviceId, deviceId) && coupon.channelId == channelId.coerceAtLeast(0)
            } else {
                TextUtils.equals(coupon.deviceId, deviceId)
            }
            val isUsable = isCouponUsable(coupon, type)
            if (isDeviceMatch && isUsable) {
                filtered.add(coupon)
            }
        }
        result.addAll(filtered)
        return result
    }

    /**
     * Null amounts count as 0, so amounts 5, null and 3 give 8.
     */
    fun sumDiscountAmount(type: Int, deviceId: String, channelId: Int?): Int {
        var total = 0
        for (coupon in filterDiscountCoupons(type, deviceId, channelId)) {
            total += coupon.amount ?: 0
        }
        return total
    }

    /**
     * Reruns the full filter on each call.
     */
    fun countDiscountCoupons(type: Int, deviceId: String, channelId: Int?): Int {
        return filterDiscountCoupons(type, deviceId, channelId).size
    }

    /**
     * Only EXPIRED and USED coupons are grouped, other statuses are skipped, and any entries
     * already in the map are kept. The keys are string concatenations, so an expireTime of "T"
     * with productId 7 gives "T7".
     */
    fun groupCoupons(couponGroupBeanMap: MutableMap<String, CouponGroupBean>, allCouponInfos: ArrayList<CouponBean>): List<CouponGroupBean> {
        for (couponInfo in allCouponInfos) {
            if (couponInfo.status == "EXPIRED") {
                val expireTime = couponInfo.expireTime + couponInfo.productId
                // A group is reused only when the entry under the key has status 2. Otherwise a
                // new group replaces that entry.
                if (couponGroupBeanMap.containsKey(expireTime) && couponGroupBeanMap[expireTime]?.status == 2) {
                    couponGroupBeanMap[expireTime]?.addCouponInfo(couponInfo)
                    continue
                }
                val expiredGroupBean = CouponGroupBean()
                expiredGroupBean.setCouponGroupInfo(couponInfo)
                couponGroupBeanMap[expireTime] = expiredGroupBean
            } else if (couponInfo.status == "USED") {
                // A used coupon joins a group only if time, device, channel and product all match.
                val usedTime = couponInfo.usedTime + couponInfo.deviceId + couponInfo.channelId + couponInfo.productId
                // The status 1 check mirrors the status 2 check used for expired groups.
                if (couponGroupBeanMap.containsKey(usedTime) && couponGroupBeanMap[usedTime]?.status == 1) {
                    couponGroupBeanMap[usedTime]?.addCouponInfo(couponInfo)
                    continue
                }
                val usedGroupBean = CouponGroupBean()
                usedGroupBean.setCouponGroupInfo(couponInfo)
                couponGroupBeanMap[usedTime] = usedGroupBean
            }
        }
        couponGroupHistoryInfos.clear()
        for ((_, value) in couponGroupBeanMap) {
            couponGroupHistoryInfos.add(value)
        }
        // The comparator puts the newest groups first.
        Collections.sort(couponGroupHistoryInfos, Comparator { first, second -> compareCouponGroups(first, second) })
        return Collections.unmodifiableList(couponGroupHistoryInfos)
    }

    /**
     * A linear scan for the smallest parsed expireTime. The strict > keeps the first coupon on
     * ties, a null expireTime counts as 0, and no matching coupons gives 0.
     */
    fun findEarliestExpireTime(type: Int, deviceId: String?, channelId: Int?): Long {
        val coupons = filterDiscountCoupons(type, deviceId, channelId)
        var earliest: DiscountCouponBean? = null
        val iterator = coupons.iterator()
        if (iterator.hasNext()) {
            earliest = iterator.next()
            if (iterator.hasNext()) {
                var minExpire = earliest!!.expireTime?.toLongSafe() ?: 0L
                while (iterator.hasNext()) {
                    val current = iterator.next()
                    val currentExpire = current.expireTime?.toLongSafe() ?: 0L
                    if (minExpire > currentExpire) {
                        earliest = current
                        minExpire = currentExpire
                    }
                }
            }
        }
        return earliest?.expireTime?.toLongSafe() ?: 0L
    }

    fun getDaysUntilEarliestExpire(type: Int, deviceId: String, channelId: Int?): Long {
        val earliestTime = findEarliestExpireTime(type, deviceId, channelId)
        val todayMillis = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        // This branch also catches the 0 returned when nothing matches, so that case yields -1, as
        // does an expiry that is not after now.
        return if (earliestTime > todayMillis) {
            val diffMillis = earliestTime - todayMillis
            // Integer division truncates, so 36 hours left gives 1 day.
            diffMillis / 1000L / 60L / 60L / 24L
        } else {
            -1L
        }
    }

    fun getSelectedCouponGroups(): ArrayList<CouponGroupBean> {
        return selectedCouponGroups
    }

    /**
     * Type 0 accepts only UNUSED coupons. Every other type accepts USED or EXPIRED.
     */
    fun isCouponUsable(coupon: DiscountCouponBean, type: Int): Boolean {
        return if (type == 0) {
            android.text.TextUtils.equals(coupon.couponStatus, "UNUSED")
        } else {
            android.text.TextUtils.equals(coupon.couponStatus, "USED") || android.text.TextUtils.equals(coupon.couponStatus, "EXPIRED")
        }
    }

    fun submitCoupons(groupIndex: Int, couponBeans: ArrayList<CouponBean>, callback: ResponseHandler<String>, tag: String) {
        CouponManagerImpl.getInstance().cloudReqExchangeCoupons(groupIndex, couponBeans, callback, tag)
    }

    fun fetchCouponCountByInput(inputId: String, callback: ResponseHandler<Int>) {
        CouponManagerImpl.getInstance().cloudReqGetCouponCountForUser(inputId, callback)
    }

    fun fetchAllCouponCounts(callback: ResponseHandler<Int>, tag: String) {
        // Asks for a count covering all three statuses in one request.
        val statuses = arrayListOf("UNUSED", "USED", "EXPIRED")
        CouponManagerImpl.getInstance().cloudReqGetCouponCount(statuses, callback, tag)
    }

    fun fetchUnusedCouponCount(callback: ResponseHandler<Int>, tag: String) {
        val statuses = arrayListOf("UNUSED")
        CouponManagerImpl.getInstance().cloudReqGetCouponCount(statuses, callback, tag)
    }

    fun fetchCouponCountByStatus(type: Int, callback: ResponseHandler<Int>, tag: String) {
        // Type 1 asks for used and expired coupons, and any other type asks for unused ones.
        val statuses = if (type == 1) arrayListOf("USED", "EXPIRED") else arrayListOf("UNUSED")
        CouponManagerImpl.getInstance().cloudReqGetCoupons(statuses, callback, tag)
    }

    fun fetchCouponsInScope(scope: CoroutineScope, type: Int, callback: (Int) -> Unit) {
        // Uses the same type-to-status mapping as fetchCouponCountByStatus, running in the
        // caller's scope.
        val statuses = if (type == 1) arrayListOf("USED", "EXPIRED") else arrayListOf("UNUSED")
        CouponManagerImpl.getInstance().cloudReqGetDiscountCoupon(scope, statuses, callback)
    }

    suspend fun awaitCouponRefresh(type: Int) {
        CouponManagerImpl.getInstance().reqGetDiscountCouponSuspend(type)
    }

    /**
     * Collects non-null couponIds from every selected group, in selection order. An empty
     * selection sends an empty list.
     */
    fun queryCouponStatus(cloudUserName: String, callback: ResponseHandler<String>, tag: String) {
        val couponIds = ArrayList<String>()
        for (group in selectedCouponGroups) {
            for (bean in group.getCouponInfos()) {
                if (bean.couponId != null) {
                    couponIds.add(bean.couponId)
                }
            }
        }
        CouponManagerImpl.getInstance().cloudReqTransferCoupons(cloudUserName, couponIds, callback, tag)
    }

    fun setSelectedCouponGroups(groups: ArrayList<CouponGroupBean>?) {
        // The groups are copied in, so later changes to the caller's list do not reach the
        // selection, and null just clears it.
        selectedCouponGroups.clear()
        if (groups != null) {
            selectedCouponGroups.addAll(groups)
        }
    }

    companion object : BaseSingletonCompanion<CouponManager>() {
        // Later time first; equal times ordered by ascending status.
        fun compareCouponGroups(bean1: CouponGroupBean, bean2: CouponGroupBean): Int {
            // Each side parses usedTime when its status is 1 and expireTime otherwise, using the
            // app's dateFormat string resource.
            val dateFormat = BaseApplication.getInstance().getString(StringRes.dateFormat)
            val time1 = TPTimeUtils.getDateInGMTByTimeZone(
                dateFormat,
                if (bean1.status == 1) bean1.usedTime else bean1.expireTime
            ).time
            val time2 = TPTimeUtils.getDateInGMTByTimeZone(
                BaseApplication.getInstance().getString(StringRes.dateFormat),
                if (bean2.status == 1) bean2.usedTime else bean2.expireTime
            ).time
            return if (time2 < time1) {
                -1
            } else if (time2 > time1) {
                1
            } else {
                // With equal times, status 1 against status 2 gives -1, so the used group comes
                // first.
                bean1.status - bean2.status
            }
        }

        /**
         * The companion singleton base calls this factory to create the shared instance.
         */
        override fun constructInstance(): CouponManager {
            return CouponManager()
        }
    }
}
