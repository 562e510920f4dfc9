package com.jaltatia.tpnetworkutil

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import callbacks.JobListener
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.jaltatia.tpnetworkutil.bean.ClientInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

/**
 * The cloud client. A request is an HTTP POST to the URL of its service (by service key) plus a
 * sub-URL, with the signed-in account's token in the query and the JSON body
 * {"method": ..., "params": ...}. The cloud answers {"error_code": ..., "result": ...}; the caller
 * gets the pair (error code, result as JSON text, "" when there is none). A request that gets no
 * readable answer (refused, dropped, timed out) gives -1.
 *
 * Every address is reached at the cloud address setting (CloudServerSetting): its scheme, host
 * and port, with the path of the service URL, sub-URL or full URL the caller names.
 */
object TPNetworkContext {

    private const val TAG = "TPNetworkContext"

    private const val DEFAULT_SERVICE = "service.cloud"
    private const val BIZ_SERVICE = "service.bizCloud"

    private const val ERROR_NETWORK = -1
    private const val ERROR_DEVICE_ASLEEP = -20571
    private const val ERROR_TOKEN_EXPIRED = -20600
    private const val ERROR_TOKEN_INVALID = -20601

    private const val CONNECT_TIMEOUT_MS = 10_000
    private const val READ_TIMEOUT_MS = 20_000

    enum class IPv6Mode(private val mode: Int) {
        NotSupport(0),
        Support(1);

        fun value(): Int = mode

        companion object {
            /** The mode by name or number as a config file gives it; null for any other text. */
            fun fromMode(mode: String?): IPv6Mode? =
                values().firstOrNull { it.name.equals(mode, true) || it.mode.toString() == mode }
        }
    }

    /** JSON: the body is {"method", "params"}; NONE: the method is a path and the data the body. */
    enum class RequestMode(val value: Int) {
        JSON(0),
        NONE(1)
    }

    enum class RequestType(val value: Int) {
        PRODUCT_INTRO(1)
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val serviceUrls = HashMap<String, String>()

    @Volatile
    private var token = ""

    @Volatile
    private var bizToken = ""

    @Volatile
    private var multiLivingForbidden = false

    @Volatile
    private var tokenExpiredHandler: TokenExpiredHandler? = null

    @Volatile
    private var deviceSleepHandler: JobListener? = null

    @get:JvmName("clientInfoBean")
    val clientInfo: ClientInfoBean by lazy {
        ClientInfoBean(
            appType = "IPC_Android",
            terminalId = UUID.nameUUIDFromBytes("${Build.FINGERPRINT}|${Build.MODEL}".toByteArray())
                .toString().replace("-", "").uppercase(Locale.ROOT),
            ospf = "Android " + Build.VERSION.RELEASE,
            locale = Locale.getDefault().toLanguageTag(),
            model = Build.MODEL ?: ""
        )
    }

    fun getClientInfo(): ClientInfoBean = clientInfo

    fun setToken(token: String?) {
        this.token = token ?: ""
    }

    fun setBizToken(bizToken: String?) {
        this.bizToken = bizToken ?: ""
    }

    fun setMultiLivingInfo(forbidden: Boolean) {
        multiLivingForbidden = forbidden
    }

    fun setTokenExpiredHandler(handler: TokenExpiredHandler?) {
        tokenExpiredHandler = handler
    }

    fun setDeviceSleepHandler(handler: JobListener) {
        deviceSleepHandler = handler
    }

    fun removeDeviceSleepHandler(handler: JobListener) {
        if (deviceSleepHandler === handler) {
            deviceSleepHandler = null
        }
    }

    fun deInit() {
        deviceSleepHandler = null
    }

    fun updateServiceUrl(serviceName: String, url: String) {
        synchronized(serviceUrls) { serviceUrls[serviceName] = url }
    }

    /** The text shown for a cloud error code; domain names the error's source and may be null. */
    @JvmOverloads
    fun getErrorMessage(errorCode: Int, domain: Int? = null): String = when (errorCode) {
        0 -> ""
        ERROR_NETWORK -> "Network error. Check the connection and try again."
        ERROR_TOKEN_EXPIRED, ERROR_TOKEN_INVALID, -20615, -20656 -> "Your sign-in has expired. Please sign in again."
        -20602 -> "Incorrect account or password."
        -20603 -> "This account is already registered."
        -20676 -> "Incorrect verification code."
        ERROR_DEVICE_ASLEEP -> "The device is asleep."
        else -> "Request failed ($errorCode)."
    }

    /**
     * Sends params (a bean, map, JSON text or org.json value) as {"method", "params"}; with an
     * empty method, params is the whole body (a bean that holds its own method and params).
     */
    suspend fun submitCloudReqWithSubUrl(
        urlPrefix: String,
        method: String,
        reqBean: Any? = null,
        serviceID: String? = null,
        isTrustee: Boolean = false,
        tag: Any? = null,
        paramObject: Any? = null,
        useService: String? = null,
        cloudId: Any? = null,
        sessionId: Any? = null,
        extendedData: Any? = null,
        bridge: Any? = null,
        channelName: Any? = null,
        requestFromCloud: Any? = null,
        requestTag: Any? = null,
        extra: Any? = null,
        countryCode: Any? = null,
        vcToken: Any? = null,
        deviceID: Any? = null,
        channelID: Any? = null,
        subUrl: Any? = null,
        shareID: Any? = null,
        userId: Any? = null,
        requestPubish: Any? = null,
    ): Pair<Int, String> {
        val service = serviceID ?: useService
        val body = if (method.isEmpty()) rawBody(reqBean ?: paramObject) else envelope(method, reqBean ?: paramObject)
        return request(service, null, urlPrefix, body, token)
    }

    suspend fun submitCloudReqWithSubUrl(
        bizSubUrl: String,
        methodName: String,
        requestBean: Any?,
        uiServiceName: String
    ): Pair<Int, String> = submitCloudReqWithSubUrl(bizSubUrl, methodName, requestBean, serviceID = uiServiceName)

    suspend fun submitCloudReqWithSubUrl(
        bizUrlPrefix: String,
        action: String,
        request: Any?,
        serviceName: String,
        cloudDeviceId: Any? = null
    ): Pair<Int, String> = submitCloudReqWithSubUrl(bizUrlPrefix, action, request, serviceID = serviceName)

    /** As the others, with the given token in place of the account's. */
    @JvmName("submitCloudReqWithSubUrlAndToken")
    suspend fun submitCloudReqWithSubUrl(
        serviceUrlPath: String,
        methodName: String,
        param: Any?,
        serviceName: String,
        token: String
    ): Pair<Int, String> = request(serviceName, null, serviceUrlPath, envelope(methodName, param), token)

    /**
     * Sends data as the params of method; with an empty method (or requestMode NONE) data is the
     * whole body, sent as given (an empty body makes a GET). url, domain or feedbackDomain name
     * the host in place of the service's; subUrl may be a full URL. retry sends once more after a
     * failure, connectTimeout/readTimeout are in ms (0: default), quiet keeps the token-expired and
     * device-sleep handlers untold.
     */
    suspend fun <T> submitCloudRequestWithSubUrl(
        subUrl: String,
        method: String,
        data: T,
        serviceName: String? = null,
        url: String? = null,
        isTrustee: Boolean = false,
        sharedId: String? = null,
        retry: Boolean = false,
        connectTimeout: Int = 0,
        readTimeout: Int = 0,
        quiet: Boolean = false,
        tag: Any? = null,
        needCheckRequestHostFused: Boolean = false,
        customToken: String? = null,
        useJsonParams: Boolean = false,
        isFullUrl: Boolean = false,
        requestFlag: Any? = null,
        requestExtra: Any? = null,
        feedbackDomain: String? = null,
        domain: String? = null,
        requestMode: Int = RequestMode.JSON.value,
    ): Pair<Int, String> {
        val raw = requestMode == RequestMode.NONE.value
        val path = if (raw) subUrl + method else subUrl
        val body = if (raw || method.isEmpty()) rawBody(data) else envelope(method, data)
        val host = url?.takeIf { it.isNotEmpty() } ?: domain ?: feedbackDomain
        val send = suspend {
            request(serviceName, host, path, body, customToken ?: token, connectTimeout, readTimeout, !quiet)
        }
        val result = send()
        return if (retry && result.first == ERROR_NETWORK) send() else result
    }

    suspend fun submitCloudRequestWithSubUrl(
        apiType: String,
        method: String,
        bodyStr: String
    ): Pair<Int, String> = submitCloudRequestWithSubUrl<String>(apiType, method, bodyStr)

    suspend fun submitCloudRequestWithSubUrl(
        subUrl: String,
        method: String,
        paramJson: String,
        useService: String
    ): Pair<Int, String> = submitCloudRequestWithSubUrl<String>(subUrl, method, paramJson, useService)

    /** url + subUrl is the path on the service; the body goes as given, with the token if needAuth. */
    suspend fun submitCloudRequestWithSubUrl(
        url: String,
        subUrl: String,
        body: String,
        serviceName: String,
        needAuth: Boolean,
        requestType: Int
    ): Pair<Int, String> = request(serviceName, null, url + subUrl, body, if (needAuth) token else null)

    /** Posts postData as the whole body to url + urlContext (the shopping cloud's discovery pages). */
    suspend fun submitCloudRequestWithSubUrl(
        url: String,
        urlContext: String,
        postData: String,
        serviceName: String,
        isShoppingCloud: Boolean
    ): Pair<Int, String> = submitCloudRequestWithSubUrl<String>(url + urlContext, "", postData, serviceName)

    /** Posts params as the whole body to url (a host or URL) with the given token. */
    suspend fun submitCloudRequest(url: String, token: String, params: Any?): Pair<Int, String> =
        request(null, url, "", toJson(params).toString(), token)

    /**
     * A request to a device through the cloud: {"method": type, "params": {"deviceId",
     * "requestData"}}; the pair holds the device's responseData.
     */
    suspend fun <T> submitCloudDeviceRequestWithTpds(requestData: T, deviceId: String, type: String): Pair<Int, String> {
        val params = JsonObject()
        params.addProperty("deviceId", deviceId)
        params.add("requestData", toJson(requestData))
        return request(null, null, "/", envelope(type, params), token) { answer ->
            (answer.get("result") as? JsonObject)?.get("responseData")
        }
    }

    /** Posts body to a device on the local network at requestPath (host[:port][/path] or URL). */
    suspend fun submitLocalDeviceRequest(deviceId: String, requestPath: String, body: String): Pair<Int, String> {
        val target = (if (requestPath.contains("://")) requestPath else "http://$requestPath") +
            (if (requestPath.contains('?')) "&" else "?") + "deviceId=" + URLEncoder.encode(deviceId, "UTF-8")
        return withContext(Dispatchers.IO) { exchange(target, body, 0, 0) { it.get("result") } }
    }

    private fun serviceUrl(serviceName: String?): String =
        synchronized(serviceUrls) { serviceUrls[serviceName ?: DEFAULT_SERVICE] } ?: CloudServerSetting.baseUrl()

    /** The address on this machine: the setting's scheme, host and port with the path of url. */
    private fun atCloudAddress(url: String): String {
        val rest = url.substringAfter("://", url)
        val slash = rest.indexOf('/')
        val path = if (slash < 0) "" else rest.substring(slash)
        return CloudServerSetting.baseUrl() + path
    }

    private suspend fun request(
        serviceName: String?,
        host: String?,
        path: String,
        body: String?,
        authToken: String?,
        connectTimeout: Int = 0,
        readTimeout: Int = 0,
        notify: Boolean = true,
        result: (JsonObject) -> JsonElement? = { it.get("result") }
    ): Pair<Int, String> {
        val base = host ?: serviceUrl(serviceName)
        var target = atCloudAddress(if (path.contains("://")) path else base.trimEnd('/') + path)
        val query = ArrayList<String>()
        if (!authToken.isNullOrEmpty()) query.add("token=" + URLEncoder.encode(authToken, "UTF-8"))
        if ((serviceName ?: DEFAULT_SERVICE) == BIZ_SERVICE && bizToken.isNotEmpty()) {
            query.add("bizToken=" + URLEncoder.encode(bizToken, "UTF-8"))
        }
        if (query.isNotEmpty()) target += (if (target.contains('?')) "&" else "?") + query.joinToString("&")
        val answer = withContext(Dispatchers.IO) { exchange(target, body, connectTimeout, readTimeout, result) }
        if (notify) tell(answer.first)
        return answer
    }

    private fun exchange(
        target: String,
        body: String?,
        connectTimeout: Int,
        readTimeout: Int,
        result: (JsonObject) -> JsonElement?
    ): Pair<Int, String> {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(target).openConnection() as HttpURLConnection
            connection.connectTimeout = if (connectTimeout > 0) connectTimeout else CONNECT_TIMEOUT_MS
            connection.readTimeout = if (readTimeout > 0) readTimeout else READ_TIMEOUT_MS
            connection.useCaches = false
            if (!body.isNullOrEmpty()) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val text = stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            read(status, text, result)
        } catch (e: IOException) {
            Log.w(TAG, "no answer from $target: ${e.message}")
            Pair(ERROR_NETWORK, "")
        } finally {
            connection?.disconnect()
        }
    }

    /** An answer with error_code gives (code, result); any other answer is the body as it came. */
    private fun read(status: Int, text: String, result: (JsonObject) -> JsonElement?): Pair<Int, String> {
        val json = try {
            JsonParser.parseString(text)
        } catch (e: JsonParseException) {
            null
        }
        if (json is JsonObject) {
            val code = json.get("error_code") ?: json.get("errCode")
            if (code != null && code.isJsonPrimitive && code.asJsonPrimitive.isNumber) {
                return Pair(code.asInt, text(result(json)))
            }
        }
        return Pair(if (status in 200..299) 0 else ERROR_NETWORK, text)
    }

    private fun text(element: JsonElement?): String = when {
        element == null || element.isJsonNull -> ""
        element.isJsonPrimitive && element.asJsonPrimitive.isString -> element.asString
        else -> element.toString()
    }

    private fun tell(errorCode: Int) {
        when (errorCode) {
            ERROR_TOKEN_EXPIRED, ERROR_TOKEN_INVALID ->
                tokenExpiredHandler?.let { handler -> mainHandler.post { handler.onTokenExpired() } }
            ERROR_DEVICE_ASLEEP ->
                deviceSleepHandler?.let { handler -> mainHandler.post { handler.onJobFinished() } }
        }
    }

    private fun envelope(method: String, params: Any?): String {
        val body = JsonObject()
        body.addProperty("method", method)
        body.add("params", toJson(params))
        return body.toString()
    }

    private fun rawBody(data: Any?): String = when (data) {
        null -> ""
        is String -> data
        else -> toJson(data).toString()
    }

    private fun toJson(params: Any?): JsonElement = when (params) {
        null -> JsonObject()
        is JsonElement -> params
        is JSONObject, is JSONArray -> JsonParser.parseString(params.toString())
        is String -> if (params.isBlank()) JsonObject() else try {
            JsonParser.parseString(params).takeIf { it.isJsonObject || it.isJsonArray } ?: JsonPrimitive(params)
        } catch (e: JsonParseException) {
            JsonPrimitive(params)
        }
        else -> gson.toJsonTree(params)
    }
}
