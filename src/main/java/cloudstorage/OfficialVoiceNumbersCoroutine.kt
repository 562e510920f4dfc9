/*
 * Posts an empty JSON object to getOfficialVoiceNumbers and returns the result code and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun officialVoiceNumbersCoroutine(): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/",
            "getOfficialVoiceNumbers",
            "{}")
}
