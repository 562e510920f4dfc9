/*
 * Three suspend wrappers build a protocol request bean and submit it through
 * TPNetworkContext.submitCloudReqWithSubUrl, all with the same sub-URL and service name. Each
 * returns the first element of the response pair as its result code. Only the list query reads the
 * response body. The functions share no state and can be called in any order.
 */
package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceFileIdList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceModify
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespVoiceFileList
import com.jaltatia.tpnetworkutil.TPNetworkContext

public suspend fun rawDevCloudReqGetCloudVoiceListByPage(
    requestCustomVoice: Boolean,
    voiceGroup: String = "0"
): Pair<Int, List<AudioRingtoneAdjustBean>> {
    val req = ReqCloudVoiceList(
        30,
        0,
        if (requestCustomVoice) "0" else "1",
        voiceGroup
    )
    val result = TPNetworkContext
        .submitCloudReqWithSubUrl(
            "/biz/customVoice/v1/",
            "getVoiceListByPage",
            req,
            "service.bizCloud"
        )
    // A nonzero code skips parsing, and a null parse result also falls back to an empty
    // RespVoiceFileList.
    val list = if (result.first != 0) {
        RespVoiceFileList()
    } else {
        TPGson.fromJson(result.second, RespVoiceFileList::class.java) ?: RespVoiceFileList()
    }
    return Pair(
        result.first,
        list.voiceFileList.map { file ->
            AudioRingtoneAdjustBean(
                4,
                file.fileId,
                file.text
            )
        }
    )
}

public suspend fun rawDevCloudReqModifyCloudVoiceName(channelId: String, voiceName: String): Int {
    val req = ReqCloudVoiceModify(
        channelId,
        voiceName
    )
    val resp = TPNetworkContext
        .submitCloudReqWithSubUrl(
            "/biz/customVoice/v1/",
            "modifyVoiceText",
            req,
            "service.bizCloud"
        )
    // The response body is ignored, so callers see only the code.
    return resp.first
}

public suspend fun rawDevReqDeleteGreeterFile(fileIds: List<String>): Int {
    // All ids go out in one deleteVoices request, so there is a single code for the whole batch.
    val req = ReqCloudVoiceFileIdList(fileIds)
    val resp = TPNetworkContext
        .submitCloudReqWithSubUrl(
            "/biz/customVoice/v1/",
            "deleteVoices",
            req,
            "service.bizCloud"
        )
    return resp.first
}
