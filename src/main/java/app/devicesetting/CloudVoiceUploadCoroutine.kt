/*
 * Sends a cloud upload-notify request for one custom voice, passing the integer state as a string,
 * and returns the pair that the network call yields.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceSaveGen
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudVoiceUploadCoroutine(
    private val voiceId: String,
    private val state: Int
) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/customVoice/v1/", "uploadNotify", ReqCloudVoiceSaveGen(voiceId, state.toString()), "service.bizCloud"
        )
    }
}
