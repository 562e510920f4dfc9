/*
 * Posts an already built parameter string to the given sub URL with the batchAdd action on the
 * shopping cloud service, and returns the code and the response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 批量创建订单
 */
class BatchCreateOrderRequest constructor(val url: String, val param: String) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(url,
                "batchAdd", param, "service.shoppingCloud"
        )
    }

}
