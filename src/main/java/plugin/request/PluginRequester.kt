/*
 * Builds plug-in requests for one device channel and sends them as JSON. Each public builder wraps
 * a single PluginConfig in a PluginLocalReq with the verb "get" or "do". It places its payload at
 * a fixed argument position and passes null for every earlier one, so the position alone decides
 * which field carries the payload. sendRequest serializes that object and hands the text to
 * sendRawRequest. sendRawRequest runs the device query through RequestExecutor and routes the
 * outcome to successCb or errorCb. The short wrappers at the end only forward to the
 * position-named builders, passing their arguments through unchanged.
 */
package plugin.request

import callbacks.RequestExecutor
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tppluginmarketexport.bean.protocolBean.IndexRange
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginConfig
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginId
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginLocalReq

object PluginRequester {

    /**
     * Tag for the log line written for every device response in sendRawRequest.
     */
    private val TAG = PluginRequester::class.java.simpleName

    /**
     * The only builder that uses the get verb. Its PluginConfig sets just the seventh argument, to
     * the text plugin_profile.
     */
    fun getPluginProfile(
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("get", PluginConfig(null, null, null, null, null, null, "plugin_profile")),
            successCb,
            errorCb
        )
    }

    /**
     * Sets the sixth PluginConfig argument to a PluginId that carries both pluginId and
     * actionType.
     */
    fun sendPluginAction(
        pluginId: String,
        actionType: String,
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, null, PluginId(pluginId, actionType))),
            successCb,
            errorCb
        )
    }

    fun sendDoRequest(
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        // The tenth argument is the four-letter text "null", not a Kotlin null, so it reaches the
        // serializer as a string value, unlike the nine nulls before it.
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, null, null, null, null, null, "null"),),
            successCb,
            errorCb
        )
    }

    /**
     * Same as sendDoRequest, except that the text "null" moves to the eleventh argument.
     */
    fun sendDoNullRequest(
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, null, null, null, null, null, null, "null"),),
            successCb,
            errorCb
        )
    }

    fun sendIndexRangeInNinthField(
        devId: String,
        channelId: Int,
        index: Int,
        indexCount: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        // index and indexCount go unchanged into an IndexRange at the ninth argument; no range
        // check is made here.
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, null, null, null, null, IndexRange(index, indexCount)),),
            successCb,
            errorCb
        )
    }

    fun sendIndexRangeInEighthField(
        devId: String,
        channelId: Int,
        index: Int,
        indexCount: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        // Differs from sendIndexRangeInNinthField only in placing the IndexRange at the eighth
        // argument.
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, null, null, null, IndexRange(index, indexCount)),),
            successCb,
            errorCb
        )
    }

    fun sendPluginIdInSecondField(
        pluginId: String,
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        // This builder and the three after it put a PluginId holding only pluginId at the position
        // in their name, counted from one. For example, Fifth means four nulls followed by the
        // PluginId.
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, PluginId(pluginId)),),
            successCb,
            errorCb
        )
    }

    fun sendPluginIdInFourthField(
        pluginId: String,
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, PluginId(pluginId)),),
            successCb,
            errorCb
        )
    }

    fun sendPluginIdInThirdField(
        pluginId: String,
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, PluginId(pluginId)),),
            successCb,
            errorCb
        )
    }

    fun sendPluginIdInFifthField(
        pluginId: String,
        devId: String,
        channelId: Int,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        sendRequest(
            devId,
            channelId,
            PluginLocalReq("do", PluginConfig(null, null, null, null, PluginId(pluginId)),),
            successCb,
            errorCb
        )
    }

    /**
     * The shared last step of every builder. Callers that already hold JSON text skip it and call
     * sendRawRequest directly.
     */
    private fun sendRequest(
        deviceId: String,
        channelId: Int,
        localReq: PluginLocalReq,
        resultCallback: (String) -> Unit,
        failedCallback: (Int) -> Unit
    ) {
        // If TPGson returns null, the empty JSON object "{}" is sent instead, so a request still
        // reaches the device.
        sendRawRequest(
            deviceId,
            channelId,
            TPGson.toJson(localReq) ?: "{}",
            resultCallback,
            failedCallback
        )
    }

    // Sends the JSON request to the device; a thrown exception is reported as error -1
    fun sendRawRequest(
        devId: String,
        channelId: Int,
        request: String,
        successCb: (String) -> Unit,
        errorCb: (Int) -> Unit
    ) {
        // The request lambda queries TPDeviceInfoStorageContext. It passes the JSON text as the
        // fourth argument, with -1 and false fixed as the second and fifth.
        RequestExecutor.launchRequest(
            request = {
                TPDeviceInfoStorageContext.getDeviceInfo(
                    devId,
                    -1,
                    channelId,
                    request,
                    false
                )
            },
            onSuccess = { devResp ->
                TPLog.d(TAG,devResp.toString())
                if (devResp.error == 0) {
                    // A device error value of 0 means success, and only then is the response data
                    // passed to successCb.
                    successCb(devResp.data)
                } else {
                    // Any nonzero device error code is passed to errorCb unchanged, so callers see
                    // the device's own code rather than a mapped one.
                    errorCb(devResp.error)
                }
            },
            onError = { err ->
                errorCb(-1)
                err.printStackTrace()
            })
    }


    /** Install (install_plugin). */
    fun sendPluginIdAt1(pluginId: String, devId: String, channelId: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendPluginIdInSecondField(pluginId, devId, channelId, successCb, errorCb)

    /** Update (update_plugin). */
    fun sendPluginIdAt2(pluginId: String, devId: String, channelId: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendPluginIdInThirdField(pluginId, devId, channelId, successCb, errorCb)

    /** Uninstall (uninstall_plugin). */
    fun sendPluginIdAt3(pluginId: String, devId: String, channelId: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendPluginIdInFourthField(pluginId, devId, channelId, successCb, errorCb)

    /** A plug-in's entry as the camera holds it (view_plugin). */
    fun sendPluginIdAt4(pluginId: String, devId: String, channelId: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendPluginIdInFifthField(pluginId, devId, channelId, successCb, errorCb)

    /** Prepares the not-installed plug-ins from index to indexEnd (get_uninstalled_info). */
    fun sendIndexRangeA(devId: String, channelId: Int, index: Int, indexEnd: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendIndexRangeInNinthField(devId, channelId, index, indexEnd, successCb, errorCb)

    /** Prepares the updatable plug-ins from index to indexEnd (get_update_info). */
    fun sendIndexRangeB(devId: String, channelId: Int, index: Int, indexEnd: Int, successCb: (String) -> Unit, errorCb: (Int) -> Unit) =
        sendIndexRangeInEighthField(devId, channelId, index, indexEnd, successCb, errorCb)
}
