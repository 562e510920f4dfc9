/*
 * Shared JSON and network helpers for the discover feature. A single Gson instance, created on
 * first use and held in a file-level variable, handles every conversion between beans and JSON.
 * clearDiscoverInstance drops that instance along with the FavoriteShareManager callbacks, and the
 * next getGsonBuilder call creates a new one. Requests serialize a bean to JSON, post it to a path
 * ending in the method name and return a pair of result code and body. The response helpers parse
 * that body only when the code is 0, and JSON IO or syntax errors are logged and returned as an
 * empty string or null rather than thrown.
 */
package com.jaltatia.tpdiscover.bean

import app.favorite.FavoriteShareManager
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope

private const val TAG = "BaseRepository"
/**
 * Cache behind getGsonBuilder; it is null before first use and after clearDiscoverInstance.
 */
private var gsonBuilderBack: Gson? = null

fun clearDiscoverInstance() {
    gsonBuilderBack = null
    FavoriteShareManager.apply {
        reportCallback = null
        clickCallback = null
        exposureCallback = null
        favoriteListener = null
        favoriteCallback = null
        shareCallback = null
    }
}

/**
 * Returns an empty string on JsonIOException; any other exception propagates.
 */
fun <T> discoverBean2Json(body: T): String =
    try {
        getGsonBuilder().toJson(body)
    } catch (e: JsonIOException) {
        TPLog.e(TAG, e.toString())
        ""
    }

fun <T> discoverJson2Bean(
    json: String?,
    beanClass: Class<T>
): T? {
    // Null or empty input returns null without calling Gson, and malformed JSON also returns null.
    if (json.isNullOrEmpty()) return null
    return try {
        getGsonBuilder().fromJson(json, beanClass)
    } catch (e: JsonSyntaxException) {
        TPLog.e(TAG, e.toString())
        null
    }
}

fun <T> discoverJson2BeanList(
    json: String?,
    beanClass: Class<T>
): List<T>? {
    // Only null is rejected here; unlike discoverJson2Bean, an empty string is passed on to Gson.
    if (json == null) return null
    // Describes List<beanClass> for Gson
    val listType =
        object : ParameterizedType {
            // Using beanClass as the type argument makes Gson build elements of that class instead
            // of generic maps.
            override fun getActualTypeArguments(): Array<Type> = arrayOf(beanClass)

            override fun getOwnerType(): Type? = null

            override fun getRawType(): Type = List::class.java
        }
    return try {
        // The cast is unchecked; the element type comes only from the type argument above.
        @Suppress("UNCHECKED_CAST")
        getGsonBuilder().fromJson<Any>(json, listType) as List<T>?
    } catch (e: JsonSyntaxException) {
        TPLog.e(TAG, e.toString())
        null
    }
}

/**
 * first is the result code and second is the body, and only code 0 gets parsed: (0, json) yields a
 * bean, while (-1, "") yields null.
 */
fun <T> discoverResponse2Bean(
    response: Pair<Int, String>,
    beanClass: Class<T>
): T? = if (response.first == 0) discoverJson2Bean(response.second, beanClass) else null

fun <T> discoverResponse2BeanList(
    response: Pair<Int, String>,
    beanClass: Class<T>
): List<T>? = if (response.first == 0) {
    discoverJson2BeanList(response.second, beanClass)
} else {
    null
}

/**
 * Reuses the cached instance, or creates a default one and caches it when none is held.
 */
fun getGsonBuilder(): Gson =
    gsonBuilderBack
        ?: GsonBuilder().create().also { gsonBuilderBack = it }

var isAllowFlowPlay = false

private fun tpDiscoverLogD(
    tag: String,
    content: String
) {
}

suspend fun <T> submitDiscoverRequest(
    urlStr: String,
    bean: T?
): Pair<Int, String> {
    // bean may be null; whatever Gson produces for it is sent as the post body.
    val body = discoverBean2Json(bean)
    tpDiscoverRequestLog(urlStr, body)
    // urlStr is appended to a fixed base path, and the result pair is logged and then returned
    // unchanged.
    return TPNetworkContext
        .submitCloudRequestWithSubUrl(
            "https://security.store.example/discovery/$urlStr",
            urlContext = "",
            postData = body,
            "service.shoppingCloud",
            isShoppingCloud = true,
        ).apply {
            tpDiscoverResponseLog(urlStr, body, first, second)
        }
}

fun <T> submitDiscoverRequestWithCallback(
    scope: CoroutineScope,
    method: String,
    params: T,
    callback: ResponseHandler<String>
) {
    // A failed request becomes code -1 with an empty body, so the handler gets the same three
    // arguments on both paths.
    RequestExecutor.executeRequestWithScope(
        scope = scope,
        request = {
            submitDiscoverRequest(method, params)
        },
        onSuccess = {
            callback.onResponse(
                it.first,
                it.second,
                TPNetworkContext.getErrorMessage(it.first)
            )
        },
        onError = {
            callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
        }
    )
}

private fun tpDiscoverRequestLog(
    url: String,
    requestBody: String
) {
    val logTag = "submitDiscoverRequest"
    val logContent = "request:url: $url, body: $requestBody"
    tpDiscoverLogD(logTag, logContent)
}

private fun tpDiscoverResponseLog(
    url: String,
    requestBody: String,
    errorCode: Int,
    data: String
) {
    val logTag = "submitDiscoverRequest"
    val logContent = "response:url: $url, body: $requestBody, errorCode: $errorCode, data: $data"
    tpDiscoverLogD(logTag, logContent)
}
