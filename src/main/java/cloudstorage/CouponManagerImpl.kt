/*
 * Wraps the cloud coupon and voucher endpoints and keeps the fetched results in two in-memory
 * lists owned by a single shared instance, obtained through the companion. Each request method
 * builds a request bean and hands the network call to RequestExecutor. It then turns the outcome
 * into a callback, passing 0 for success, the server's nonzero code for a rejected request, and -1
 * when the executor reports a failure. Voucher fetching is paged: cloudReqGetCoupons empties the
 * voucher list and resets the count, then reqGetCoupons appends one page after another. Discount
 * coupon fetches replace their list wholesale instead of appending.
 */
package cloudstorage

import devicelist.callback.OrderUpdateCallback
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.AddStorageCoupon
import com.jaltatia.tpserviceimplmodule.bean.AddStorageCouponResponse
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.DiscountCouponBean
import com.jaltatia.tpserviceimplmodule.bean.ExchangeCoupon
import com.jaltatia.tpserviceimplmodule.bean.ExchangeCouponRequestBean
import com.jaltatia.tpserviceimplmodule.bean.GetCouponListResponse
import com.jaltatia.tpserviceimplmodule.bean.GetCouponRequestBean
import com.jaltatia.tpserviceimplmodule.bean.GetDiscountCouponListResponse
import com.jaltatia.tpserviceimplmodule.bean.GetDiscountCouponRequestBean
import com.jaltatia.tpserviceimplmodule.bean.TransferCouponRequestBean
import app.utils.CommonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.cloudstorage3.ServiceHub

class CouponManagerImpl private constructor() {

    /**
     * Vouchers gathered across every page by reqGetCoupons; cloudReqGetCoupons clears it before
     * each paged load so pages never pile up across calls.
     */
    private val coupons = ArrayList<CouponBean>()
    /**
     * Replaced as a whole, never appended to, by both discount coupon fetch methods.
     */
    private val discountCoupons = ArrayList<DiscountCouponBean>()
    /**
     * Overwritten with the server's reported total on every page, so after a paged load it holds
     * the value from the last page read.
     */
    private var totalCount = 0

    private val loginListener: OrderUpdateCallback = LoginListener()

    /**
     * Returns the live backing list, not a copy, so a caller's reference sees later clears and
     * appends made by the fetch methods.
     */
    fun getCouponList(): ArrayList<CouponBean> {
        return coupons
    }

    fun getDiscountCouponList(): ArrayList<DiscountCouponBean> {
        return discountCoupons
    }

    fun getLoginListener(): OrderUpdateCallback {
        return loginListener
    }

    /**
     * A negative discount is raised to 0 before sending, e.g. -5 becomes 0. On success the
     * callback gets the amount and product name from the parsed body, which are both null if
     * parsing yields null; on a server error it gets only the code.
     */
    fun cloudReqAddDiscountCoupon(scope: CoroutineScope, deviceID: String, discount: Int, rule: String, onlyAddForValidCP: Boolean, callback: (Int, Int?, String?) -> Unit) {
        val request = AddStorageCoupon(deviceID, discount.coerceAtLeast(0), rule, onlyAddForValidCP)
        RequestExecutor.executeRequestWithScope(scope = scope, action = {
            TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "addStorageCoupon", TPGson.toJson(request).orEmpty(), "service.bizCloud")
        }, success = {
            if (it.first == 0) {
                val response = TPGson.fromJson(it.second, AddStorageCouponResponse::class.java)
                callback(0, response?.amount, response?.couponProductName)
            } else {
                callback(it.first, null, null)
            }
        }, fail = {
            callback(-1, null, null)
        })
    }

    /**
     * The private constructor leaves this companion as the only way to obtain an instance, through
     * constructInstance.
     */
    companion object : BaseSingletonCompanion<CouponManagerImpl>() {

        override fun constructInstance(): CouponManagerImpl {
            return CouponManagerImpl()
        }
    }

    /**
     * Copies five fields from each CouponBean into an ExchangeCoupon and sends them with useRate.
     * The result string is the body's orderId, or empty when that key is absent. getErrorMessage
     * is passed even when the code is 0.
     */
    fun cloudReqExchangeCoupons(
        useRate: Int,
        couponBeans: ArrayList<CouponBean>, callback: ResponseHandler<String>,
        tag: String
    ) {
        callback.onRequest()

        val voucherList = ArrayList<ExchangeCoupon>()
        couponBeans.forEach {
            voucherList.add(
                ExchangeCoupon(
                    it.deviceId,
                    it.deviceName,
                    it.deviceType,
                    it.channelId,
                    it.amount
                )
            )
        }

        val request = ExchangeCouponRequestBean(useRate, voucherList)
        RequestExecutor.executeRequest(raceCallback = tag, action = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/api/v1/voucher",
                "exchange",
                request,
                "service.shoppingCloud"
            )
        }, success = {
            callback.onResponse(
                it.first,
                JSONObject(it.second).optString("orderId"),
                TPNetworkContext.getErrorMessage(it.first, 4))
        }, fail = {
            callback.onResponse(-1, "", it.message.orEmpty())
        })
    }

    /**
     * Does not touch the coupon endpoints; it forwards the username and callback unchanged to the
     * account service.
     */
    fun cloudReqGetCouponCountForUser(username: String, callback: ResponseHandler<Int>) {
        ServiceHub.accountService.requestAccountCode(username, callback)
    }

    /**
     * Asks for page 1 with a page size of 1, so only the body's total field matters. On a server
     * error the count reported is 0, and on an executor failure it is -1.
     */
    fun cloudReqGetCouponCount(statuses: ArrayList<String>, callback: ResponseHandler<Int>, tag: String) {
        callback.onRequest()

        val request = GetCouponRequestBean(1, 1, statuses)
        RequestExecutor.executeRequest(raceCallback = tag, action = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/api/v1/voucher",
                "getForApp",
                request,
                "service.shoppingCloud"
            )
        }, success = {
            if (it.first == 0) {
                val total = JSONObject(it.second).getInt("total")
                callback.onResponse(it.first, total, "")
            } else {
                callback.onResponse(
                    it.first,
                    0,
                    TPNetworkContext.getErrorMessage(
                        it.first,
                        4
                    )
                )
            }
        }, fail = {
            callback.onResponse(-1, -1, it.message.orEmpty())
        })
    }

    /**
     * Resets the shared list and count before starting, then lets reqGetCoupons walk the pages.
     * The second value of the Pair it returns is the total, and that is passed to the callback.
     * The job is registered with ServiceHub under the same tag used for the race callback.
     */
    fun cloudReqGetCoupons(statuses: ArrayList<String>, callback: ResponseHandler<Int>, tag: String) {
        callback.onRequest()
        coupons.clear()
        totalCount = 0
        val job = RequestExecutor.executeRequest(raceCallback = tag, action = {
            reqGetCoupons(statuses)
        }, success = {
            if (it.first == 0) {
                callback.onResponse(it.first, it.second, "")
            } else {
                callback.onResponse(it.first, 0, TPNetworkContext.getErrorMessage(it.first, 4))
            }
        }, fail = {
            callback.onResponse(-1, -1, it.message.orEmpty())
        })

        ServiceHub.addJob(tag, job)
    }

    /**
     * When CommonHelper.isAlternateBrand() is true it returns at once, and the callback is never
     * invoked, so callers must not wait for it in that case.
     */
    fun cloudReqGetDiscountCoupon(scope: CoroutineScope, statusList: ArrayList<String>, callback: (Int) -> Unit) {

        if (CommonHelper.isAlternateBrand()) {
            return
        }

        val request = GetDiscountCouponRequestBean(statusList)
        RequestExecutor.executeRequestWithScope(scope = scope, action = {
            TPNetworkContext.submitCloudRequestWithSubUrl("/api/v1/coupon", "getForWeb", TPGson.toJson(request).orEmpty(), "service.shoppingCloud")
        }, success = {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, GetDiscountCouponListResponse::class.java)
                if (response != null) {
                    // A response without a couponList still clears the stored list, leaving it
                    // empty rather than holding stale entries.
                    val couponList = response.couponList ?: ArrayList()
                    discountCoupons.clear()
                    discountCoupons.addAll(couponList)
                    callback(0)
                } else {
                    callback(-1)
                }
            } else {
                callback(it.first)
            }
        }, fail = {
            callback(-1)
        })
    }

    // Loads coupon pages one after another until a page holds fewer than 20 entries.
    private suspend fun reqGetCoupons(status: ArrayList<String>, use: Int = 1): Pair<Int, Int> {
        // Asks for 50 entries per page, starting from the page number given by use. For example,
        // if page 1 returns 50 vouchers and page 2 returns 12, both are appended, the method
        // recurses once and then returns (0, total).
        val request = GetCouponRequestBean(use, 50, status)
        val response = TPNetworkContext.submitCloudReqWithSubUrl(
            "/api/v1/voucher",
            "getForApp",
            request,
            "service.shoppingCloud"
        )

        if (response.first != 0) {
            // On a server error the vouchers from earlier pages stay in the list, and the count
            // returned is whatever the previous page set.
            return Pair(response.first, totalCount)
        }

        val couponResponse = TPGson.fromJson(response.second, GetCouponListResponse::class.java)

        val count = couponResponse?.vouchers?.size ?: 0

        if (null != couponResponse && count > 0) {
            coupons.addAll(couponResponse.vouchers)
        }

        totalCount = couponResponse?.total ?: 0

        return if (count < 20) {
            Pair(response.first, totalCount)
        } else {
            reqGetCoupons(status, use + 1)
        }
    }

    /**
     * Every account change is routed to onLoginSuccess, whether isLogin is true or false.
     */
    private inner class LoginListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            onLoginSuccess()
        }
    }

    fun onLoginSuccess() {

    }

    suspend fun reqGetDiscountCouponSuspend(couponType: Int) {

        if (CommonHelper.isAlternateBrand()) {
            return
        }

        // A couponType of 1 requests USED and EXPIRED coupons; any other value, such as 0 or 2,
        // requests UNUSED ones.
        val request = GetDiscountCouponRequestBean(if (couponType == 1) arrayListOf("USED", "EXPIRED") else arrayListOf("UNUSED"))
        val response = TPNetworkContext.submitCloudRequestWithSubUrl("/api/v1/coupon", "getForWeb", TPGson.toJson(request).orEmpty(), "service.shoppingCloud")

        if (response.first == 0) {
            val couponResponse = TPGson.fromJson(response.second, GetDiscountCouponListResponse::class.java)
            if (couponResponse != null) {
                val couponList = couponResponse.couponList ?: ArrayList()
                // The shared list is swapped on the main dispatcher, so readers on that thread
                // never see it half-filled. A failed or null response leaves the list untouched.
                withContext(Dispatchers.Main) {
                    discountCoupons.apply {
                        clear()
                        addAll(couponList)
                    }
                }
            }
        }
    }

    /**
     * Passes the raw response body through as the result string, with no parsing, together with
     * the server code and its error message.
     */
    fun cloudReqTransferCoupons(cloudUserName: String, couponIds: ArrayList<String>, callback: ResponseHandler<String>, tag: String) {
        callback.onRequest()

        val request = TransferCouponRequestBean(cloudUserName, couponIds)
        RequestExecutor.executeRequest(raceCallback = tag, action = {
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/api/v1/voucher",
                "transfer",
                request,
                "service.shoppingCloud"
            )
        }, success = {
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first, 4))
        }, fail = {
            callback.onResponse(-1, "", it.message.orEmpty())
        })
    }


}
