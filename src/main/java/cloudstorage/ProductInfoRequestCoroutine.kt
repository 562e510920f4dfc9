/*
 * Fetches one product by id from the shopping cloud order path, sending the id as a string, and
 * returns the code and raw body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ReqGetProductById

internal suspend fun productInfoRequestCoroutine(productId: Int): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/cloudstorage/order",
        "getProductById",
        ReqGetProductById(productId.toString()),
        "service.shoppingCloud"
    )
}
