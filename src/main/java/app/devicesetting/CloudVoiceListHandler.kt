/*
 * Turns a cloud voice-list reply of an error code and JSON text into AudioCloudDetailBean items.
 * It then reports them to the callback with one error code and that code's message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.google.gson.GsonBuilder
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceFileList
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudVoiceListHandler(
    private val callback: ResponseHandler<List<AudioCloudDetailBean>>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>){
        val (error, data)  = result
        // JSON is parsed only when the request code is 0. A failed request or a null parse result
        // falls back to a default-constructed response.
        val respBean = if (error == 0) {
            GsonBuilder().create().fromJson(data, RespCloudVoiceFileList::class.java)
                ?: RespCloudVoiceFileList()
        } else {
            RespCloudVoiceFileList()
        }
        // Each item with a nonzero code overwrites this value, so the last failing item's code
        // wins. For item codes 0, -3 and -7 the report is -7, and failing items are still mapped
        // into the list.
        var errorCode: Int = error
        val beanList = respBean.voiceFileList.map { bean ->
            if (bean.errorCode != 0) {
                errorCode = bean.errorCode
            }
            AudioCloudDetailBean(bean.fileId, bean.voiceUrl, bean.format, bean.sampleRate, bean.bitWidth, bean.channel)
        }
        callback.onResponse(errorCode, beanList, TPNetworkContext.getErrorMessage(errorCode))
    }
}
