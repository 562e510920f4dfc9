/*
 * Sends one cloud request with an empty JSON body under the /biz/v1/ sub-URL and returns the
 * resulting pair unchanged.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudVerifyCodeCoroutine {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "getSpecDevConfVC",
            "{}"
        )
    }
}
