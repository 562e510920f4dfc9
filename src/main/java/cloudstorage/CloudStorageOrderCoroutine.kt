/*
 * Submits a new order of the given type to the cloud service and returns the raw code and body
 * pair. The type picks the sub-path. The request wraps the order info with event info built from
 * the type, pay entry and device, and goes out through TPNetworkContext with method add.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.OrderInfoBean
import com.jaltatia.tpserviceimplmodule.bean.OrderRequestBean

suspend fun cloudStorageOrderCoroutine(
    type: Int,
    orderInfo: OrderInfoBean,
    orderBean: CloudStorageOrderBean,
    deviceBean: DeviceForService
): Pair<Int, String> {
    // Types 0 and 15 share one path, and any type not listed gives an empty path.
    val path = when (type) {
        0 -> "/cloudstorage/order"
        15 -> "/cloudstorage/order"
        1 -> "/paidshare/order"
        16 -> "/reminder/order"
        8 -> "/flowCard/order"
        5 -> "/assistant/order"
        7 -> "/dalrania/order"
        else -> ""
    }
    val orderRequestBean = OrderRequestBean(
        orderInfo,
        CloudOrderManager.buildOrderEventInfo(
            type,
            orderBean.payEntry,
            deviceBean
        )
    )
    val rsp = TPNetworkContext.submitCloudReqWithSubUrl(
        path,
        "add",
        orderRequestBean,
        "service.shoppingCloud"
    )
    return rsp
}
