/*
 * Looks up a product and reduces its type to a local value: type 2 gives 1, type 3 gives 5 and
 * anything else gives 0.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ReqGetProductById
import com.jaltatia.tpserviceimplmodule.bean.RespGetProductById

internal suspend fun productTypeCoroutine(productId: Int): Int {
    return (TPNetworkContext.submitCloudReqWithSubUrl(
        "/cloudstorage/order",
        "getProductById",
        ReqGetProductById(productId.toString()),
        "service.shoppingCloud"
    ).let {
        // The reply code is not checked here, so a null parse result or a missing product gives a
        // null type.
        return@let TPGson.fromJson(it.second, RespGetProductById::class.java)
    }?.product?.type.let {
        // A null type falls to the else branch and returns 0.
        return@let when (it) {
            2 -> 1
            3 -> 5
            else -> 0
        }
    })
}
