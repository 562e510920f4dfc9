/*
 * Posts the given string as the passthrough request body and returns code and body unchanged.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun submitPassThroughRequestCoroutine(size: String): Pair<Int, String> {
    val result = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/passthrough", "", size)
    return result
}
