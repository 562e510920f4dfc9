/*
 * Each function runs one cloud request inside the caller's coroutine and reshapes its answer. The
 * list readers pass a non-zero code through with an empty list. The rename and first delete call
 * pair the code with null, the transform keeps only its parsed result and the audio delete keeps
 * only its code. No state is shared between calls.
 */
package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ShopVoiceDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceFileList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import org.json.JSONObject

/**
 * The cloud voice requests SettingAudioManagerImp makes, each answering the cloud's code with
 * the parsed result (empty or null when the code is non-zero or the answer doesn't parse).
 */
object CloudVoiceUtils {

    suspend fun reqCloudVoiceList(isRing: Boolean, usage: String): Pair<Int, List<AudioRingtoneAdjustBean>> =
        rawDevCloudReqGetCloudVoiceListByPage(isRing, usage)

    suspend fun reqCloudVoiceTransform(
        uuid: String,
        text: String,
        config: CloudVoiceConfigBean,
        voiceType: String,
        tone: String,
        type: Int
    ): RespCloudVoiceTransResult? = CloudTextToVoiceCoroutine(uuid, text, config, voiceType, tone, type)().second

    suspend fun reqDeleteVoices(fileIDList: List<String>): Pair<Int, String?> =
        Pair(rawDevReqDeleteGreeterFile(fileIDList), null)

    suspend fun reqShopVoiceList(): Pair<Int, List<ShopVoiceDetailBean>> {
        val (code, body) = SettingAudioManagerImp.devCloudShopVoiceListCoroutine()
        // A failed code skips parsing, so callers get the code with an empty list.
        if (code != 0) return Pair(code, emptyList())
        // The answer's first list is the voice list.
        val list = runCatching {
            val answer = JSONObject(body)
            // Non-array values drop out, so for {"total":3,"items":[…]} the "items" array is
            // taken.
            val array = answer.keys().asSequence().mapNotNull { answer.optJSONArray(it) }.firstOrNull()
            TPGson.fromJson(array?.toString(), Array<ShopVoiceDetailBean>::class.java)?.toList()
        }.getOrNull()
        return Pair(code, list ?: emptyList())
    }

    suspend fun reqCloudAudioDetails(fileIdList: List<String>): Pair<Int, List<AudioCloudDetailBean>> {
        val (code, body) = GetVoiceLocationsCoroutine(fileIdList)
        if (code != 0) return Pair(code, emptyList())
        // An unparseable body falls back to a default-built answer instead of failing.
        val answer = TPGson.fromJson(body, RespCloudVoiceFileList::class.java) ?: RespCloudVoiceFileList()
        return Pair(code, answer.voiceFileList.map {
            AudioCloudDetailBean(it.fileId, it.voiceUrl, it.format, it.sampleRate, it.bitWidth, it.channel)
        })
    }

    suspend fun reqRenameVoice(fileID: String, name: String): Pair<Int, String?> =
        Pair(rawDevCloudReqModifyCloudVoiceName(fileID, name), null)

    /**
     * Only the request's code is returned; its body is dropped.
     */
    suspend fun reqDeleteCloudAudio(fileID: String, deleteItem: Int): Int =
        CloudVoiceUploadCoroutine(fileID, deleteItem)().first
}
