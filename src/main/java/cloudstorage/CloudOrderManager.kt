/*
 * Keeps an in-memory cache of cloud storage orders, plans, an order count and invoice delivery
 * records, and turns orders, invoices, free trials and upload plans into JSON or bean requests for
 * the server. Many request methods call the callback's onRequest first, then hand a suspend
 * request to RequestExecutor together with handler objects that wrap the caller's callback. Many
 * of them also register the resulting job with ServiceHub under the caller's tag. The order cache
 * is filled by mergeOrderList, addOrderAtHead and fillOrderPayInfo, changed by updateOrderStatus
 * and removeOrdersOfType, and wiped by clearAll when the account changes. The paging queries read
 * the last cached order to choose where the next page starts, so responses have to be merged
 * before the following page is requested.
 */
package cloudstorage

import android.annotation.SuppressLint
import android.text.TextUtils
import app.cloudstorage3.ServiceHub
import app.cloudstorage3.CloudServiceHelper
import app.utils.CommonHelper
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.ActivateFreeTrialBean
import com.jaltatia.tpserviceimplmodule.bean.CloudItemInfoBean
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderListResponse
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageOrderResponse
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean
import com.jaltatia.tpserviceimplmodule.bean.InvoicesByPageGetBean
import com.jaltatia.tpserviceimplmodule.bean.OrderEventTrackingInfo
import com.jaltatia.tpserviceimplmodule.bean.OrderInfoBean
import com.jaltatia.tpserviceimplmodule.bean.OrderItemBean
import com.jaltatia.tpserviceimplmodule.bean.ProductInfoBean
import com.jaltatia.tpserviceimplmodule.bean.ReceiptBean
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean
import com.jaltatia.util.TPTimeUtils
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/**
 * 购买订阅业务。
 * 包含商品、套餐、发票等信息的查询，订单的查询与购买。
 */
object CloudOrderManager : CloudPlanManager {

    /**
     * Stored by setOrderCount and returned by getPlanCount; it is not derived from orderList or
     * planList, and clearAll sets it back to 0.
     */
    private var orderCount: Int = 0

    /**
     * 缓存的订单列表
     */
    private var orderList = ArrayList<CloudStorageOrderBean>()

    /**
     * Holds whatever list setPlanList passed in, not a copy, so clearAll empties the caller's list
     * as well.
     */
    private var planList = ArrayList<PlanBean>()

    /**
     * 发票邮寄信息，用于按邮寄ID查询
     */
    val deliveryList = Collections.synchronizedList(ArrayList<ReceiptDeliveryBean>())

    /**
     * Linear scan that returns the first record whose deliveryId matches, or null when none
     * matches or the list is empty.
     */
    fun getDeliveryById(deliveryID: Int): ReceiptDeliveryBean? {
        for (delivery in deliveryList) {
            if (delivery.deliveryId == deliveryID) return delivery
        }
        return null
    }

    /**
     * 获取最近生成的订单
     */
    fun getOrderList(): ArrayList<CloudStorageOrderBean> = orderList

    /**
     * Only stores the value; nothing in this object counts orders on its own.
     */
    fun setOrderCount(count: Int) {
        orderCount = count
    }

    /**
     * Keeps the caller's list by reference; getPlans later returns this same instance.
     */
    fun setPlanList(plans: ArrayList<PlanBean>) {
        planList = plans
    }

    /**
     * When the cache is empty this returns a new OrderNormal bean that is not added to the cache,
     * so changes to it are lost. Because addOrderAtHead inserts at index 0, the head is the order
     * added most recently.
     */
    fun getLatestOrder(): CloudStorageOrderBean {
        return orderList.firstOrNull() ?: CloudStorageOrderBean(CloudStorageOrderBean.OrderType.OrderNormal)
    }

    /**
     * An unknown id gives a fresh OrderNormal placeholder instead of null. Callers such as
     * cancelOrder therefore always receive a bean, even when the order was never cached.
     */
    fun getOrderById(orderID: String): CloudStorageOrderBean {
        return orderList.firstOrNull { it.orderID == orderID } ?: CloudStorageOrderBean(CloudStorageOrderBean.OrderType.OrderNormal)
    }

    /**
     * Single listener instance that callers register to hear about account changes.
     */
    val accountListener: OrderUpdateCallback = AccountListener()

    class AccountListener : OrderUpdateCallback {

        // Clears the cache on every call, whether the account is logging in or out and whatever
        // the token is, so orders and plans never carry over between accounts.
        override fun onAccountChanged(login: Boolean, account: String, token: String) {
            reset()
        }
    }

    fun reset() {
        clearAll()
    }

    /**
     * Replaces cached orders that appear in the response and keeps those that don't. Example:
     * cache holds A and C and the response holds A and B. C is kept, then the response's A and B
     * are appended after it. A response order of type OrderPay is added only if it was created
     * less than one hour (3,600,000 ms) before the current GMT time, so older unpaid orders drop
     * out of the cache.
     */
    @SuppressLint("NewApi")
    fun mergeOrderList(
            cloudStorageOrderListResponse: CloudStorageOrderListResponse
    ) {
        // 保留不在本次响应中的订单，响应中的订单重新加入
        orderList = orderList.filterTo(ArrayList()) { orderBean ->
            orderBean.orderID !in cloudStorageOrderListResponse.orders.map {
                it.orderId
            }
        }
        // New beans are appended, so they land after the orders kept from earlier pages.
        val addList = cloudStorageOrderListResponse.toOrderBeanList()
        addList.forEach { orderBean ->
            if (orderBean.orderType != CloudStorageOrderBean.OrderType.OrderPay) {
                orderList.add(orderBean)
            } else if (orderBean.createTime + 60 * 60 * 1000 > TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis) {
                orderList.add(orderBean)
            }
        }
    }

    /**
     * Clears the two lists in place rather than replacing them, so any reference taken earlier
     * from getOrderList or getPlans is emptied too.
     */
    fun clearAll() {
        orderList.clear()
        orderCount = 0
        planList.clear()
    }

    /**
     * runBlocking holds the calling thread until productTypeCoroutine returns, so calling this on
     * the main thread blocks the UI for the whole request.
     */
    fun queryOrderCount(type: Int): Int = runBlocking {
        return@runBlocking productTypeCoroutine(type)
    }

    /**
     * Looks up the cached order that has the response's order id and passes it to the response
     * order's fillPayInfo. If the response has no order or no cached order matches, nothing
     * changes.
     */
    fun fillOrderPayInfo(cloudStorageOrderResponse: CloudStorageOrderResponse) {
        orderList.find {
            it.orderID == cloudStorageOrderResponse.order?.orderId
        }?.let {
            cloudStorageOrderResponse.order?.fillPayInfo(
                    it
            )
        }
    }

    /**
     * Inserting at index 0 makes this order the one getLatestOrder returns.
     */
    fun addOrderAtHead(order: CloudStorageOrderBean) {
        orderList.add(0, order)
    }

    /**
     * 生成订单埋点信息，仅类型 0、5、8、15、16 生成
     */
    fun buildOrderEventInfo(type: Int, trackingId: String?, device: DeviceForService): OrderEventTrackingInfo? {
        // For the three detailed types, the tracking id becomes null when it is empty, the device
        // type is DOORBELL only for the sub-types CommonHelper checks, and the promotion string is
        // picked from ServiceHub.cached and ServiceHub.forced. When both flags are true the
        // combined value wins, and when neither is set it is empty.
        when (type) {
            0, 5, 15 -> {
                val id = if (trackingId.isNullOrEmpty()) null else trackingId
                val deviceType = if (CommonHelper.isSubType4(device.getSubType()) || CommonHelper.isSubType7Or10Or11(device.getSubType())) "DOORBELL" else null
                val promotion = when {
                    ServiceHub.cached && ServiceHub.forced -> "supportHolidayCouponAndPurchaseRetain"
                    ServiceHub.cached -> "supportHolidayCoupon"
                    ServiceHub.forced -> "supportPurchaseRetain"
                    else -> ""
                }
                // The AI flag is "hasai" only when ServiceHub.primary is true and the device
                // supports the AI assistant; in every other case it is "noai".
                return OrderEventTrackingInfo(
                        id,
                        if (ServiceHub.primary && device.isSupportAIAssistant()) "hasai" else "noai",
                        ServiceHub.secondary,
                        CloudServiceHelper.isFeatureMissing(),
                        deviceType,
                        promotion
                )
            }
            // Example: type 8 with an empty or null tracking id returns null, and type 16 with
            // "abc" returns info that carries only that id.
            8, 16 -> {
                return if (trackingId.isNullOrEmpty()) null else OrderEventTrackingInfo(trackingId)
            }
            else -> return null
        }
    }

    /**
     * Applies a server-side state change to the cached orders whose ids are listed. State 140
     * removes them, state 160 sets them to OrderCancel through toOrderType, and any other state
     * leaves them unchanged.
     */
    fun updateOrderStatus(
            orderIDList: List<String>,
            state: Int
    ) {
        // filter builds a separate list first, so removing from orderList inside forEach does not
        // alter the list being walked and avoids a ConcurrentModificationException.
        orderList.filter { orderIDList.contains(it.orderID) }.forEach {
            when (state) {
                140 -> orderList.remove(it)
                160 -> {
                    it.orderType = toOrderType(state)
                }
            }
        }
    }

    /**
     * Maps server state codes onto order types, and any unlisted code falls back to OrderNormal.
     * Example: 60 gives OrderPay, and 140 or 7 gives OrderNormal.
     */
    fun toOrderType(state: Int): CloudStorageOrderBean.OrderType {
        return when (state) {
            0 -> CloudStorageOrderBean.OrderType.OrderNormal
            60 -> CloudStorageOrderBean.OrderType.OrderPay
            120 -> CloudStorageOrderBean.OrderType.OrderFinish
            160 -> CloudStorageOrderBean.OrderType.OrderCancel
            else -> CloudStorageOrderBean.OrderType.OrderNormal
        }
    }

    /**
     * Sends the invoice via addInvoiceCoroutine and registers the job under the tag. Both outcomes
     * reach the same (errorCode, msg) callback through different handler classes. Unlike most
     * methods here, nothing is signalled before the request starts.
     */
    fun requestInvoice(
            invoice: ReceiptBean,
            callback: (errorCode: Int, msg: String) -> Unit,
            tag: String
    ) {
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { addInvoiceCoroutine(invoice) },
                        onSuccess = ErrorMessageHandler(callback),
                        onError = ActivateFreeTrialErrorHandler(callback)
                )
        )
    }

    /**
     * Same flow as requestInvoice, but it uses BatchAddInvoiceRequest and passes the tag to
     * RequestExecutor as well as to ServiceHub.
     */
    fun requestInvoiceWithTag(
            invoice: ReceiptBean,
            callback: (errorCode: Int, msg: String) -> Unit, tag: String
    ) {
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        tag,
                        { BatchAddInvoiceRequest(invoice).invoke() },
                        ErrorMessageForwarder(callback),
                        ErrorMessageCallback(callback)
                )
        )
    }

    /**
     * 按服务ID提交订单，类型 14 时不携带设备信息
     */
    fun submitServiceOrder(
            order: CloudStorageOrderBean,
            serviceID: String,
            type: Int,
            callback: ResponseHandler<Long>
    ) {
        // Unless type is 14, the top-level device fields read index 0 of deviceIDs, deviceAlias
        // and channelIDs, so those lists must not be empty. The job is not registered with
        // ServiceHub, so no tag is kept for it.
        callback.onRequest()
        val requestJson = JSONObject()
        val bodyJson = JSONObject()
        bodyJson.put("serviceId", serviceID)
        if (type != 14) {
            bodyJson.put("deviceId", order.deviceIDs[0])
            bodyJson.put("deviceName", order.deviceAlias[0])
            bodyJson.put("channelId", order.channelIDs[0])
        }
        bodyJson.put("payType", order.payType)
        // Builds one item per channel id, each carrying only the shared productId. Example: three
        // channels give three identical items.
        val itemsArray = JSONArray().apply {
            order.channelIDs.forEach { _ ->
                this@apply.put(
                        JSONObject().apply {
                            put("productId", order.productID)
                        }
                )
            }
        }
        bodyJson.put("items", itemsArray)
        requestJson.put("order", bodyJson)
        RequestExecutor.executeRequest(
                request = { UpgradeServiceCoroutine(type, requestJson).invoke() },
                onSuccess = BatchAddCardResultHandler(callback),
                onError = BatchAddCardErrorHandler(callback)
        )
    }

    /**
     * Does not call onRequest itself; postOrder does that. deviceIDs, deviceAlias and deviceType
     * must have at least as many entries as channelIDs, or indexing throws.
     */
    fun submitOrder(
            order: CloudStorageOrderBean,
            state: Int,
            callback: ResponseHandler<Long>
    ) {
        val body = JSONObject()
        val bodyJson = JSONObject()
        bodyJson.put("payType", order.payType)
        // i is read for deviceId and deviceName and only increased by the deviceType read, so all
        // three fields of one item use the same index. Example: channels [1, 2] with devices [a,
        // b] give items (1, a) and (2, b).
        var i = 0
        val itemsArray = JSONArray().also {
            order.channelIDs.forEach { channelId ->
                it.put(
                        JSONObject().apply {
                            put("productId", order.productID)
                            put("amount", order.amount)
                            put("channelId", channelId)
                            put("deviceId", order.deviceIDs[i])
                            put("deviceName", order.deviceAlias[i])
                            put("deviceType", order.deviceType[i++])
                        }
                )
            }
        }
        bodyJson.put("items", itemsArray)
        body.put("order", bodyJson)
        postOrder(body.toString(), state, callback)
    }

    /**
     * Per-item products are used only when there is exactly one item per channel; if the counts
     * differ, the plain submitOrder builds the body instead.
     */
    fun submitOrderItems(
            order: CloudStorageOrderBean,
            itemList: List<CloudItemInfoBean>,
            state: Int,
            callback: ResponseHandler<Long>
    ) {
        if (itemList.size != order.channelIDs.size) {
            submitOrder(order, state, callback)
        } else {
            val body = JSONObject()
            val bodyJson = JSONObject()
            bodyJson.put("payType", order.payType)
            var i = 0
            val itemsArray = JSONArray().also {
                order.channelIDs.forEach { channelId ->
                    val deviceId = order.deviceIDs.getOrNull(i) ?: ""
                    it.put(
                            JSONObject().apply {
                                // The product for an item must match both its channel and its
                                // device. If no item matches, the order's own productID is used.
                                put("productId", itemList.find { it.channelId == channelId && it.deviceId == deviceId }?.productId ?: order.productID)
                                put("amount", order.amount)
                                put("channelId", channelId)
                                put("deviceId", deviceId)
                                put("deviceName", order.deviceAlias.getOrNull(i) ?: "")
                                put("deviceType", order.deviceType.getOrNull(i) ?: 0)
                            }
                    )
                    // Increased once per channel after the item is built, keeping the index
                    // aligned with channelIDs.
                    i++
                }
            }
            bodyJson.put("items", itemsArray)
            body.put("order", bodyJson)
            postOrder(body.toString(), state, callback)
        }
    }

    /**
     * 订单请求
     *
     * @param postData 订单数据
     * @param pageType 订单类型，5 时请求助手订单接口
     * @param callback 支付订单回调
     */
    fun postOrder(postData: String, pageType: Int, callback: ResponseHandler<Long>) {
        // Marks the request as started before the network call. The job is not added to
        // ServiceHub, so it is not tied to a tag.
        callback.onRequest()
        RequestExecutor.executeRequest(
                request = { BatchCreateOrderRequest(if (pageType == 5) "/assistant/order" else "/cloudstorage/order", postData).invoke() },
                onSuccess = BatchCreateOrderHandler(callback),
                onError = CreateOrderErrorCallback(callback)
        )
    }

    /**
     * 查询发票.
     * @param deliveryID 订单ID列表.
     */
    fun queryInvoicesByDelivery(
            scope: CoroutineScope,
            deliveryID: ArrayList<String>,
            callback: ResponseHandler<ArrayList<InvoiceBean>>
    ) {
        // The ids passed in are sent as the "orderId" array, and the request runs in the caller's
        // scope, so it ends with that scope.
        callback.onRequest()
        val orderIdList = JSONArray().also {
            deliveryID.forEach { id ->
                it.put(id)
            }
        }
        val body = JSONObject().also {
            it.put(
                    "orderId",
                    orderIdList
            )
        }
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { getInvoicesCoroutine(body) },
                onSuccess = InvoiceListResultCallback(callback),
                onError = InvoiceListErrorCallback(callback)
        )
    }

    /**
     * startIdx and the type list travel in an InvoicesByPageGetBean; the job is registered under
     * the tag.
     */
    fun queryInvoicesByPage(startIdx: Int, typeList: ArrayList<String>, callback: ResponseHandler<ArrayList<InvoiceBean>>, tag: String) {
        callback.onRequest()
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { invoicesByPageCoroutine(
                                InvoicesByPageGetBean(
                                        typeList,
                                        startIdx
                                )
                        ) },
                        onSuccess = InvoiceListCallback(callback),
                        onError = InvoiceListErrorCallback2(callback)
                )
        )
    }

    /**
     * 获取商品订单.
     *
     * @param status 订单状态
     *
     * @param isRefresh 是否为刷新查询
     *                  * true 从头开始查询
     *                  * false 从已缓存的同状态最后一个订单开始查询
     */
    fun queryOrderPage(status: Int, isRefresh: Boolean, callback: ResponseHandler<ArrayList<CloudStorageOrderBean>>, tag: String) {
        // On refresh the start id is empty. Otherwise it is the id of the last cached order whose
        // type equals toOrderType(status). Example: status 60 looks for the last OrderPay order,
        // and status 140 falls back to the last OrderNormal order. With no match the start id is
        // empty and paging starts again from the top. Pages hold up to 100 orders.
        callback.onRequest()
        val body = JSONObject().also {
            it.put("orderState", status)
            it.put(
                    "startOrderId",
                    if (isRefresh) "" else (
                            orderList.findLast {
                                it.orderType == toOrderType(
                                        status
                                )
                            }?.orderID ?: ""
                            )
            )
            it.put("pageSize", 100)
        }
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { cloudOrdersRequestCoroutine(body) },
                        onSuccess = PairOrderListHandler(isRefresh, status, callback),
                        onError = ErrorListCallback(callback)
                )
        )
    }

    /**
     * subscriptionType 0 maps to ABLE, 1 to INVOICED and any other value to UNABLE.
     */
    fun queryInvoiceOrders(scope: CoroutineScope, subscriptionType: Int, isRefresh: Boolean, productTypeList: ArrayList<Int>, callback: ResponseHandler<ArrayList<CloudStorageOrderBean>>) {
        callback.onRequest()
        val subscriptionStr = when (subscriptionType) {
            0 -> "ABLE"
            1 -> "INVOICED"
            else -> "UNABLE"
        }
        // This local holds a start order id, not a list. It is the id of the last cached order of
        // any type, or empty on refresh or when the cache is empty.
        val orderList = this.orderList.takeIf {
            !isRefresh && it.size > 0
        }?.last()?.orderID ?: ""
        val requestBody = JSONObject().also {
            it.put("invoiceState", subscriptionStr)
            it.put("orderType", JSONArray().also { array ->
                productTypeList.forEach { type ->
                    array.put(type)
                }
            })
            it.put("pageSize", 100)
            it.put("startOrderId", orderList)
        }
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { requestInvoiceOrders(requestBody) },
                onSuccess = OrderListResultHandler(scope, callback),
                onError = OrderListErrorCallback(callback)
        )
    }

    /**
     * Sends only the order id, and the result comes back to the callback as a string. The job is
     * registered under the tag.
     */
    fun queryOrderDetail(orderID: String, callback: ResponseHandler<String>, tag: String) {
        callback.onRequest()
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { InquireOrderByIdCoroutine(
                                JSONObject().also { it.put("orderId", orderID) }
                        ).invoke() },
                        onSuccess = InquireOrderResultHandler(callback),
                        onError = UpgradeServiceErrorCallback(callback)
                )
        )
    }

    /**
     * 获取支付方式
     * @param orderID 订单ID。
     * @param payType 支付方式
     * @param callback 回调
     */
    fun payOrder(orderID: String, payType: Int, callback: ResponseHandler<String>, tag: String) {
        // The body nests orderId and payType inside an "order" object, e.g.
        // {"order":{"orderId":"x","payType":2}}.
        callback.onRequest()
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { payOrderCoroutine(
                                JSONObject().also {
                                    it.put(
                                            "order",
                                            JSONObject().also { jsonObject ->
                                                jsonObject.put(
                                                        "orderId",
                                                        orderID
                                                )
                                                jsonObject.put(
                                                        "payType",
                                                        payType
                                                )
                                            }
                                    )
                                }
                        ) },
                        onSuccess = ResponseOrderHandler(callback),
                        onError = AddInvoiceErrorHandler(callback)
                )
        )
    }

    /**
     * The keyword goes into the "keywords" field unchanged; the job is registered under the tag.
     */
    fun searchInvoices(keyword: String, callback: ResponseHandler<ArrayList<InvoiceBean>>, tag: String) {
        callback.onRequest()
        val body = JSONObject()
        body.put("keywords", keyword)
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { searchInvoiceInfoCoroutine(body) },
                        onSuccess = InvoiceQueryHandler(callback),
                        onError = InvoiceQueryErrorHandler(callback)
                )
        )
    }

    /**
     * 修改订单状态
     * @param orderList 需要修改的订单
     * @param orderState 订单状态
     */
    fun queryOrdersByState(orderList: ArrayList<CloudStorageOrderBean>, orderState: Int, callback: ResponseHandler<String>, tag: String) {
        // Despite its name, this sends a state change: the ids of all given orders plus the target
        // state. OrderIdCollector receives the same list and state for the success path.
        callback.onRequest()
        val orderIdArray = JSONArray(orderList.map { it.orderID })
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { UpdateOrderStateRequest(
                                JSONObject().also {
                                    it.put("orderState", orderState)
                                    it.put("orderId", orderIdArray)
                                }
                        ).invoke() },
                        onSuccess = OrderIdCollector(orderList, orderState, callback),
                        onError = StringErrorHandler(callback)
                )
        )
    }

    /**
     * Cancels one order by its id (order state 160, the request queryOrdersByState sends), for a
     * page that holds only the id; a cached order of that id is marked cancelled.
     */
    fun cancelOrder(scope: CoroutineScope, orderId: String, callback: ResponseHandler<String>) {
        // Unlike queryOrdersByState, the job runs in the caller's scope and is not registered with
        // ServiceHub.
        callback.onRequest()
        RequestExecutor.executeRequest(
                scope = scope,
                request = { UpdateOrderStateRequest(
                        JSONObject().also {
                            it.put("orderState", 160)
                            it.put("orderId", JSONArray(listOf(orderId)))
                        }
                ).invoke() },
                onSuccess = OrderIdCollector(arrayListOf(getOrderById(orderId)), 160, callback),
                onError = StringErrorHandler(callback)
        )
    }

    /**
     * 移除普通订单及指定状态的订单
     */
    fun removeOrdersOfType(type: Int) {
        // Removes every OrderNormal order plus those of the type mapped from the given state.
        // Example: type 60 removes both normal and pay orders. The filtered copy allows removal
        // while iterating.
        orderList.filter {
            it.orderType == CloudStorageOrderBean.OrderType.OrderNormal || it.orderType == toOrderType(type)
        }.let { removeList ->
            removeList.forEach {
                orderList.remove(it)
            }
        }

    }

    /**
     * The order id and email are sent together; the job is registered under the tag.
     */
    fun sendInvoiceEmail(scope: CoroutineScope, orderId: String, email: String, callback: ResponseHandler<String>, tag: String) {
        callback.onRequest()
        ServiceHub.addJob(
                tag,
                RequestExecutor.executeRequest(
                        request = { sendInvoiceToEmailCoroutine(JSONObject().also {
                            it.put("orderId", orderId)
                            it.put("email", email)
                        }) },
                        onSuccess = StringResultCallback2(callback),
                        onError = StringErrorCallback(callback)
                )
        )
    }

    /**
     * 提交流量卡订单
     * */
    fun submitIccOrder(
            order: CloudStorageOrderBean,
            callback: ResponseHandler<Long>
    ) {
        // iccId is added only when it is non-empty, so an empty string and null both leave the
        // field out.
        callback.onRequest()
        val requestJson = JSONObject()
        val bodyJson = JSONObject()
        bodyJson.put("payType", order.payType)
        if (!TextUtils.isEmpty(order.iccID)) {
            bodyJson.put("iccId", order.iccID)
        }
        val itemsArray = JSONArray().apply {
            order.channelIDs.forEach { channelId ->
                this@apply.put(
                        JSONObject().apply {
                            put("productId", order.productID)
                            put("amount", order.amount)
                            put("channelId", channelId)
                            // Every item uses the first device id and alias whatever its channel,
                            // so deviceIDs and deviceAlias must not be empty.
                            put("deviceId", order.deviceIDs[0])
                            put("deviceName", order.deviceAlias[0])
                        }
                )

            }
        }
        bodyJson.put("items", itemsArray)
        requestJson.put("order", bodyJson)
        // The request is wrapped in a suspend lambda; the order is handed to the success handler
        // along with the callback.
        val flowCardAddToCardCoroutine = suspend { FlowCardAddToCardCoroutine(
                requestJson
        ).invoke() }
        RequestExecutor.executeRequest(
                request = flowCardAddToCardCoroutine,
                onSuccess = InquireOrderResultCallback(callback, order),
                onError = LongErrorCallback(callback)
        )
    }

    /**
     * Runs batchAddCardCoroutine in the caller's scope; this method does not call onRequest
     * itself.
     */
    fun submitOrderAsync(
            coroutineScope: CoroutineScope,
            order: CloudStorageOrderBean,
            callback: ResponseHandler<Long>
    ) {
        coroutineScope.launch {
            batchAddCardCoroutine(order, callback)
        }
    }

    /**
     * 提交绑定订单
     */
    fun bindOrder(
            order: CloudStorageOrderBean,
            bindID: String,
            callback: ResponseHandler<Long>
    ) {
        // The top-level fields take index 0 of deviceIDs, deviceAlias and channelIDs, so each list
        // needs at least one entry. Items repeat the product once per channel, as in
        // submitServiceOrder.
        callback.onRequest()
        val requestJson = JSONObject()
        val bodyJson = JSONObject()
        bodyJson.put("bindId", bindID)
        bodyJson.put("iccId", order.iccID)
        bodyJson.put("deviceId", order.deviceIDs[0])
        bodyJson.put("deviceName", order.deviceAlias[0])
        bodyJson.put("channelId", order.channelIDs[0])
        bodyJson.put("payType", order.payType)
        val itemsArray = JSONArray().apply {
            order.channelIDs.forEach { _ ->
                this@apply.put(
                        JSONObject().apply {
                            put("productId", order.productID)
                        }
                )

            }
        }
        bodyJson.put("items", itemsArray)
        requestJson.put("order", bodyJson)
        RequestExecutor.executeRequest(
                request = { upgradeServiceCoroutine2(requestJson) },
                onSuccess = FlowCardOrderResultHandler(callback, order),
                onError = OrderLongErrorHandler(callback)
        )
    }

    /**
     * 激活免费试用，太阳能控制器与其他设备使用不同的商品
     */
    fun activateFreeTrial(scope: CoroutineScope, iccId: String, deviceId: String, deviceName: String, callback: (Int) -> Unit) {
        // The !! throws if devInfoService has no record for this device id, before any request is
        // made. Solar controllers get stock keeping unit 172 and every other device gets 159.
        val device = ServiceHub.devInfoService.getDeviceInfo(deviceId, -1, 0)
        val stockKeepingUnit = if (device!!.isSolarController()) 172 else 159
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { activateFreeTrialCoroutine(
                        ActivateFreeTrialBean(
                                iccId,
                                stockKeepingUnit,
                                deviceId,
                                deviceName
                        )
                ) },
                onSuccess = StatusCodeForwarder(callback),
                onError = ErrorCodeForwarder(callback)
        )
    }

    /**
     * 查询订单是否已支付
     */
    fun checkOrderPaid(scope: CoroutineScope, orderId: String, callback: ResponseHandler<Boolean>) {
        // Posts the order id and delivers a Boolean result through SignStatusHandler in the
        // caller's scope.
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { CheckSignStatusRequest(
                        JSONObject().also {
                            it.put("orderId", orderId)
                        }
                ).invoke() },
                onSuccess = SignStatusHandler(callback),
                onError = BooleanErrorHandler(callback)
        )
    }


    /**
     * 提交订单信息
     */
    fun submitOrderInfo(order: CloudStorageOrderBean, state: Int, callback: ResponseHandler<Long>) {
        callback.onRequest()
        // Empty lists fall back to an empty id and name and channel -1, and those values are also
        // used for the database lookup.
        val deviceId = order.deviceIDs.firstOrNull() ?: ""
        val deviceName = order.deviceAlias.firstOrNull() ?: ""
        val channelId = order.channelIDs.firstOrNull() ?: -1
        val dbDevice = ServiceHub.devInfoService.getDeviceInfo(deviceId, channelId, 0)
        val bean = OrderInfoBean(
                payType = order.payType,
                subscription = order.subscription
        )
        // Other states also receive the device, name and channel values chosen above.
        if (state != 7 && state != 16) { // 类型 7、16 的订单不携带设备与通道信息
            bean.deviceId = deviceId
            bean.deviceName = deviceName
            bean.channelId = channelId
        }
        if (!TextUtils.isEmpty(order.iccID)) {
            bean.iccId = order.iccID
        }
        // The list is sized to the channel count, one item per channel. Under states 7 and 16 each
        // item's channel is null, so only product and amount remain.
        bean.items = ArrayList<OrderItemBean>(order.channelIDs.size).apply {
            order.channelIDs.forEach { channelId ->
                this.add(
                        OrderItemBean(
                                productId = order.productID,
                                amount = order.amount,
                                channelId = if (state == 7 || state == 16) null else channelId
                        )
                )
            }
        }
        // dbDevice!! is evaluated inside the request lambda, so a missing device record fails when
        // the request runs, not when this method is called.
        RequestExecutor.executeRequest(
                request = { cloudStorageOrderCoroutine(
                        state,
                        bean,
                        order,
                        dbDevice!!
                ) },
                onSuccess = CloudOrderResultCallback(callback, state, order), onError = CloudOrderErrorCallback(callback)
        )
    }

    /**
     * Sends the service id and returns a string through PairOrderIdCallback in the caller's scope.
     */
    fun querySubscribeByService(scope: CoroutineScope, serviceId: String, callback: ResponseHandler<String>) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { getOrderIdCoroutine(
                        JSONObject().also {
                            it.put("serviceId", serviceId)
                        }
                ) },
                onSuccess = PairOrderIdCallback(callback),
                onError = ErrorMessageCallback2(callback)
        )
    }

    /**
     * No onRequest step here; the callback receives a code and a product bean that may be null.
     */
    fun queryProductInfo(scope: CoroutineScope, productCode: Int, callback: (Int, ProductInfoBean?) -> Unit) {
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { productInfoRequestCoroutine(productCode) },
                onSuccess = ProductInfoCallback(callback),
                onError = ProductInfoErrorCallback(callback)
        )
    }

    /**
     * Sends only the iccId, and the string result arrives through StringResultCallback3.
     */
    fun queryOrderByIccId(scope: CoroutineScope, iccId: String, callback: ResponseHandler<String>) {
        callback.onRequest()
        val requestFinalJson = JSONObject().also { iccIdJson ->
            iccIdJson.put("iccId", iccId)
        }
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { unsignRenewalRequest(requestFinalJson) },
                onSuccess = StringResultCallback3(callback),
                onError = StringErrorCallback2(callback)
        )
    }

    /**
     * Runs in a new IO scope that is not tied to the caller's lifecycle. The launched job is then
     * registered with ServiceHub under the tag.
     */
    override fun savePlan(deviceID: String, deviceType: Int, channelIDs: IntArray, mode: Int, interval: Int, planList: ArrayList<PlanBean>, callback: DeviceListListener, tag: String) {
        callback.onLoading()
        CoroutineScope(Dispatchers.IO).launch {
            setUploadStrategyCoroutine(
                planList,
                interval,
                channelIDs,
                deviceID,
                deviceType,
                callback
            )
        }.also {
            ServiceHub.addJob(
                    tag,
                    it
            )
        }
    }

    /**
     * Same pattern as savePlan: onLoading is called first, then the fetch runs on IO and its job
     * is registered under the tag.
     */
    override fun requestPlanList(
            deviceID: String,
            deviceType: Int,
            channel: Int,
            callback: DeviceListListener,
            tag: String
    ) {
        callback.onLoading()
        CoroutineScope(Dispatchers.IO).launch {
            uploadStrategyFetchCoroutine(
                    deviceID,
                    channel,
                    deviceType,
                    callback
            )
        }.also {
            ServiceHub.addJob(
                    tag,
                    it
            )
        }
    }

    /**
     * Returns the list stored by setPlanList, not a copy.
     */
    override fun getPlans(): ArrayList<PlanBean> = planList

    /**
     * Sends the order id to UnsignSubscriptionCoroutine in the caller's scope; the result arrives
     * as a string.
     */
    override fun requestPlanSnapshot(scope: CoroutineScope, orderId: String, callback: ResponseHandler<String>) {
        callback.onRequest()
        val finalJSONObject = JSONObject().also { orderIdJson ->
            orderIdJson.put("orderId", orderId)
        }
        RequestExecutor.executeRequestWithScope(
                scope = scope,
                request = { UnsignSubscriptionCoroutine(finalJSONObject).invoke() },
                onSuccess = StringResultCallback(callback),
                onError = InquireOrderErrorCallback(callback)
        )
    }

    /**
     * Returns orderCount, which only setOrderCount and clearAll change, not the size of planList.
     */
    override fun getPlanCount(): Int {
        return orderCount
    }
}
