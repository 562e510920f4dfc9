/*
 * Builds a pet-highlight count request for one device channel and time range. It submits that
 * request to the petDetect getHighlightCount endpoint and returns the (code, body) pair unparsed.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetPetHighlightCountReq
import kotlin.Pair

internal class PetHighlightCountCoroutine(
    private val deviceId: String,
    private val channel: Int,
    private val startTime:Long,
    private val endTime:Long
) {

    suspend operator fun invoke() :Pair<Int, String> {
        val getPetHighlightCountReq = GetPetHighlightCountReq(
            deviceId,
            channel.coerceAtLeast(0),
            startTime, endTime
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/petDetect/v1/",
            "getHighlightCount",
            getPetHighlightCountReq,
            "service.bizCloud"
        )
    }

}
