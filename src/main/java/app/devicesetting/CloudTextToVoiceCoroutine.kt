/*
 * Requests a cloud text-to-voice conversion, then polls for its result until a voice URL shows up
 * or a poll returns a nonzero code. The request carries the device ID as clientId, the config
 * bean's audio settings and a fixed volume of 100. A nonzero submit code returns that code with
 * null, while an unparsable reply or a missing fileId returns code 0 with null. Otherwise the last
 * poll's pair is returned as is.
 */
package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceWord2Voice
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceWord2Voice
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.delay

class CloudTextToVoiceCoroutine(
    private val devID: String,
    private val text: String,
    private val configBean: CloudVoiceConfigBean,
    private val sourceType: String,
    private val sourceUserId: String,
    private val voiceId: Int
) {
    suspend operator fun invoke(): Pair<Int, RespCloudVoiceTransResult?> {
        val audioInfo = ReqCloudVoiceWord2Voice.AudioInfo(
            text,
            configBean.usage,
            configBean.format,
            configBean.sampleRate,
            sourceType,
            sourceUserId,
            voiceId,
            configBean.bitWidth,
            channel = configBean.channel,
            volume = 100
        )
        val transPara = ReqCloudVoiceWord2Voice(
            clientId = devID,
            audioInfo = audioInfo
        )
        val submitCloudTransResp =
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/customVoice/v1/", "words2voice", transPara
                , "service.bizCloud"
            )
        val errorCode = submitCloudTransResp.first
        if (errorCode != 0) {
            return errorCode to null
        }
        val transResp = TPGson.fromJson(
            submitCloudTransResp.second,
            RespCloudVoiceWord2Voice::class.java
        ) ?: return errorCode to null
        val fileId = transResp.fileId ?: return errorCode to null
        // This is the second poll argument whenever the server gives no retryTimes: the first poll
        // sends 1, later polls send 2, 3 and so on, since it counts up on every loop.
        var retryCount = 2
        var getTransResultResp = SettingAudioManagerImp.reqGetTransResult(fileId, 1)
        // Poll until the voice URL is ready or the request fails
        while (true) {
            if (getTransResultResp.first != 0) {
                break
            }
            val transResultValue = getTransResultResp.second
            val ret = transResultValue?.voiceUrl?.isNotEmpty()
            if (ret == true) {
                break
            }
            // Polls are one second apart, and the loop itself sets no limit on how many polls are
            // made.
            delay(1000L)
            getTransResultResp = SettingAudioManagerImp.reqGetTransResult(
                fileId,
                transResultValue?.retryTimes ?: retryCount
            )
            retryCount++
        }
        return getTransResultResp
    }
}
