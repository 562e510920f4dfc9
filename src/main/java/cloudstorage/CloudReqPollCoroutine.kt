/*
 * Polls the getServiceInfo endpoint once a second with the same JSON body until the returned
 * service moves off the given product to a plan that is neither yearly nor monthly. Each
 * successful reply is parsed into a ServiceResponseBean. A qualifying reply is converted with
 * transfer(0), stored in CloudStorageServiceManagerImpl.serviceInfoCache under the (deviceId,
 * serviceType) pair, and handed to the callback. Two separate counters bound the loop: one for
 * replies that still show the old plan and one for consecutive failed requests. Every path that
 * ends the loop reports once on Dispatchers.Main and then returns.
 */
package cloudstorage

import app.flowcard3.ServiceType
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.Pair

/**
 * The jsonObject is serialized afresh and sent unchanged on every attempt, productId is the plan
 * the reply must move away from, and deviceId with serviceType form the cache key.
 */
internal class CloudReqPollCoroutine(
    private val jsonObject:JSONObject,
    private val productId:Int,private val deviceId:String,
    private val serviceType:Int,
    private val callback: ResponseHandler<CloudStorageServiceInfo?>
) {

    suspend operator fun invoke() {
        // Failed requests tolerated in a row; any code-0 reply resets it to 3.
        var pollingFailTimes = 3
        // Replies still showing the old or a yearly/monthly plan that are allowed; failures do not
        // reset it.
        var pollingCount = 3
        // Even the first request waits one second, like every later one.
        delay(1000)
        var result: Pair<Int, String> =
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/service/v2/",
                "getServiceInfo", jsonObject.toString(),
                "service.bizCloud"
            )
        while (true) {
            // A first value of 0 means the request succeeded and second holds the JSON body.
            if (result.first == 0) {
                pollingFailTimes = 3
                val serviceResponseBean: ServiceResponseBean? = TPGson.fromJson(
                    result.second,
                    ServiceResponseBean::class.java
                )
                // A body that parses to null counts against neither limit; the loop just waits and
                // asks again.
                if (serviceResponseBean != null) {
                    // Keep polling until the product changed to one that is neither yearly nor monthly
                    if (serviceResponseBean.productId == productId ||
                        serviceResponseBean.productPropertyList?.contains(
                            ServiceType.YEARLY.value
                        ) == true ||
                                serviceResponseBean.productPropertyList?.contains(
                                    ServiceType.MONTHLY.value
                                ) == true
                    ) {
                        // Trace: 3→2→1→0, so the third unchanged reply ends polling with code -1
                        // and the generic -1 message.
                        pollingCount--
                        if (pollingCount <= 0) {
                            withContext(Dispatchers.Main) {
                                callback.onResponse(
                                    -1,
                                    null,
                                    TPNetworkContext.getErrorMessage(-1)
                                )
                            }
                            return
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // Writing and then reading the cache inside the same Main block hands
                            // the callback exactly the value just stored.
                            CloudStorageServiceManagerImpl.serviceInfoCache.put(
                                Pair(deviceId, serviceType),
                                serviceResponseBean.transfer(0)
                            )
                            callback.onResponse(
                                result.first,
                                CloudStorageServiceManagerImpl.serviceInfoCache[Pair(
                                    deviceId,
                                    serviceType
                                )],
                                ""
                            )
                        }
                        return
                    }
                }
            } else {
                // Checked before decrementing, so failures take it 3→2→1→0 and the fourth
                // consecutive failure reports the server's own code and its message.
                if (pollingFailTimes <= 0) {
                    withContext(Dispatchers.Main) {
                        callback.onResponse(
                            result.first,
                            null,
                            TPNetworkContext.getErrorMessage(result.first)
                        )
                    }
                    return
                }
                pollingFailTimes--
            }
            // One second between attempts, for both unchanged replies and failed requests.
            delay(1000)
            result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/service/v2/", "getServiceInfo",
                jsonObject.toString(), "service.bizCloud"
            )
        }
    }
}
