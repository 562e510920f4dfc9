/*
 * Carries network requests from the JavaScript bridge to either a cloud service or a device, and
 * reports the outcome asynchronously through a completion callback. The reply is a JSON string
 * holding error_code and, on success, result. networkRequest reads urlProviderType from urlInfo,
 * sending DEVICE requests to handleDeviceRequest and every other value to handleCloudRequest. The
 * cloud path splits the URL path with splitPath, picks a service router id and extra flags from
 * the provider type, and runs the call on an IO coroutine through RequestExecutor. Every reply,
 * including early -601701 failures, is delivered through
 * BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe.
 */
package bridge

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpbridge.utils.JsonUtils
import com.jaltatia.tpnetworkutil.TPNetworkContext

import callbacks.RequestExecutor
import bridge.system.BridgeNativeSystemMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object BridgeNetworkMethod {

    fun handleCloudRequest(providerType: String, urlInfo: HashMap<String, Any>, body: String, completion: ((result: String) -> Unit)) {
        val resultMap = hashMapOf<String, Any>()
        // A missing or non-string path ends the call at once with -601701; the completion still
        // fires, so the caller gets a reply.
        val path = urlInfo["path"] as? String ?: run {
            resultMap.put("error_code", -601701)
            BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
            return
        }
        // For "/app/v1/list" head is "/app/v1/" and tail is "list"; a path with no slash makes
        // splitPath return null, so both become empty strings.
        val head = splitPath(path)?.first ?: ""
        val tail = splitPath(path)?.second ?: ""
        var params = Triple<String, String, String>(head, tail, body)
        var serverTypeString: String? = null
        // Provider types matched by none of the branches below keep this default router and a null
        // host.
        var serviceRouterId: String? = "service.cloud"
        var isTrustee = false
        var sharedID: String? = null
        var needCheckRequestHostFused = false
        var customToken: String? = null
        if (providerType == ServerType.URL.value) {
            serverTypeString = urlInfo["host"] as? String
        } else if (providerType == ServerType.BASIC_CLOUD_URL.value) {
            serviceRouterId = "service.cloud"
            serverTypeString = urlInfo["host"] as? String
            sharedID = urlInfo["shareID"] as? String
            needCheckRequestHostFused = urlInfo["needCheckRequestHostFused"] as? Boolean ?: false
            customToken = urlInfo["customToken"] as? String
        } else if (providerType == ServerType.BIZ_CLOUD_URL.value) {
            serviceRouterId = "service.bizCloud"
            serverTypeString = urlInfo["host"] as? String
            sharedID = urlInfo["shareID"] as? String
            isTrustee = urlInfo["isTrustee"] as? Boolean ?: false
        } else if (providerType == ServerType.SHOPPING_CLOUD_URL.value) {
            serviceRouterId = "service.shoppingCloud"
            // Shopping requests ignore the split. The whole path comes first, then the method and
            // the re-serialized params taken from the body, so a body with method "m" gives (path,
            // "m", params as JSON).
            params = Triple(path, parseMethodAndParams(body).first, parseMethodAndParams(body).second)
        } else if (providerType == ServerType.MSG_ALARM_CLOUD_URL.value) {
            serviceRouterId = "service.msgAlarmCloud"
            sharedID = urlInfo["shareID"] as? String
        } else if (providerType == ServerType.MESSAGE_CLOUD_URL.value) {
            serviceRouterId = "service.messageCloud"
        } else if (providerType == ServerType.FIND_PASSWORD_CLOUD_URL.value) {
            serviceRouterId = "service.findPwdCloud"
        } else if (providerType == ServerType.VMS_CLOUD_URL.value) {
            serviceRouterId = "service.vmsCloud"
        }

        RequestExecutor.executeRequestWithScope(
            null,
            CoroutineScope(Dispatchers.IO),
            {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    params.first,
                    params.second,
                    params.third,
                    serviceRouterId,
                    serverTypeString,
                    isTrustee,
                    sharedID,
                    needCheckRequestHostFused = needCheckRequestHostFused,
                    customToken = customToken
                )
            },
            { resp ->
                resultMap.put("error_code", resp.first)
                // The response body is parsed back to a map so that result is nested JSON rather
                // than an escaped string.
                resultMap.put("result", JsonUtils.fromJsonToMap(resp.second))
                BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
            },
            { throwable ->
                resultMap.put("error_code", -601702)
                // Any thrown error maps to -601702, and the throwable itself is not forwarded.
                BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
            }
        )
    }

    fun handleDeviceRequest(urlInfo: HashMap<String, Any>, params: String,  completion: ((result: String) -> Unit)) {
        val resultMap = hashMapOf<String, Any>()
        val deviceId = urlInfo["id"] as? String ?: run {
            resultMap.put("error_code", -601701)
            BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
            return
        }
        // Absent optional fields fall back to -1 for channel, list type and timeout, false for
        // forwardIPC and forRepeater, and true for useCloudCache.
        val channelId = urlInfo["channelID"] as? Int ?: -1
        val listType = urlInfo["listType"] as? Int ?: -1
        val forwardIPC = urlInfo["forwardIPC"] as? Boolean ?: false
        val forRepeater = urlInfo["forRepeater"] as? Boolean ?: false
        val useCloudCache = urlInfo["useCloudCache"] as? Boolean ?: true
        val timeoutMs = urlInfo["timeoutMs"] as? Int ?: -1
        // Each call starts a fresh IO scope that is not tied to any lifecycle, and nothing here
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            val data = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceId,
                channelId,
                listType,
                params,
                forwardIPC,
                forRepeater,
                useCloudCache,
                timeoutMs
            )
            // data.error is passed through unchanged as error_code.
            resultMap.put("error_code", data.error)
            resultMap.put("result", JsonUtils.fromJsonToMap(data.data))
            BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
        }
    }

    /**
     * A missing method becomes an empty string; params is serialized back to a JSON string
     * whatever its shape.
     */
    fun parseMethodAndParams(params: String): Pair<String, String> {
        val paramsMap = JsonUtils.fromJsonToMap(params)
        val method = paramsMap["method"] as? String ?: ""
        val requestParams = JsonUtils.toJson(paramsMap["params"])
        return Pair(method, requestParams)
    }

    /**
     * Splits at the last slash and keeps the slash in the head: "a/b/c" gives ("a/b/", "c"),
     * "dir/" gives ("dir/", ""), and a string with no slash gives null.
     */
    fun splitPath(path: String): Pair<String, String>? {
        var result: Pair<String, String>? = null
        val lastSlashIndex = path.lastIndexOf("/")
        if (lastSlashIndex != -1) {
            val head = path.substring(0, lastSlashIndex + 1)
            val tail = path.substring(lastSlashIndex + 1)
            result = Pair(head, tail)
        }
        return result
    }

    @JvmStatic
    fun networkRequest(requestParams: String, completion: ((result: String) -> Unit)) {
        val paramsDic = JsonUtils.fromJsonToMap(requestParams)
        // urlInfo is round-tripped through JSON to get it as a map, and body is re-serialized so
        // both handlers receive it as a string.
        val urlInfo = JsonUtils.fromJsonToMap(JsonUtils.toJson(paramsDic["urlInfo"]))
        val body = JsonUtils.toJson(paramsDic["body"])
        val urlProviderTypeStr = urlInfo["urlProviderType"] as? String
        if (urlProviderTypeStr != null) {
            if (urlProviderTypeStr == ServerType.DEVICE.value) {
                handleDeviceRequest(urlInfo, body, completion)
            } else {
                handleCloudRequest(urlProviderTypeStr, urlInfo, body, completion)
            }
        } else {
            // Without urlProviderType neither handler runs, and the reply is -601701.
            val resultMap = hashMapOf<String, Any>("error_code" to -601701)
            BridgeNativeSystemMethod.InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(resultMap))
        }
    }
}
