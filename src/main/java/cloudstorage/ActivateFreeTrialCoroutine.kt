/*
 * Serializes the free trial bean with TPGson and submits it as activateFreeTrial under
 * /flowCard/order, returning the result code and body.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ActivateFreeTrialBean

/**
 *  激活免费试用
 *
 * @param bean 激活免费试用请求参数
 *
 */
suspend fun activateFreeTrialCoroutine(bean: ActivateFreeTrialBean): Pair<Int, String> {
    // If TPGson returns null for the bean, an empty string is sent as the request body.
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/flowCard/order",
        "activateFreeTrial",
        TPGson.toJson(bean) ?: "", "service.shoppingCloud"
    )
}
