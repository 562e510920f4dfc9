/*
 * Fetches cloud notification service data from the reminder endpoints and keeps it in per-account
 * in-memory caches. requestServiceInfo stores one parsed service info per account, read back
 * through serviceInfo, while requestServiceListPage pulls the filtered service list in pages of 20
 * and accumulates them per account for getServiceList. Both report only through a return-code
 * callback, where 0 means success and -1 marks a failed request, parse or paging step. Paging
 * should begin at start 0 so stale entries are cleared first.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfoResBean
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceListResBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

import callbacks.RequestExecutor

import app.cloudstorage3.ServiceHub

import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope as CoroutineScope
object CloudNotificationManager {
    /**
     * Synchronized so that response callbacks and readers can touch it from different threads; one
     * entry per account id.
     */
    private var serviceInfoCache = Collections.synchronizedMap(mutableMapOf<String, CloudNotificationServiceInfo>())
    val serviceInfo: CloudNotificationServiceInfo?
        get() = serviceInfoCache[userKey]

    /**
     * Read on every access, including inside response callbacks, so results are filed under
     * whichever account is current when the response arrives.
     */
    private val userKey: String
        get() = ServiceHub.instance.accountService.getAccountId() ?: ""

    private val serviceListCache =
        Collections.synchronizedMap(mutableMapOf<String, ArrayList<CloudNotificationServiceInfo>>())

    fun getServiceList(): List<CloudNotificationServiceInfo> {
        // Gives a new empty list instead of null when nothing is cached for this account.
        return serviceListCache[userKey] ?: arrayListOf()
    }

    fun requestServiceInfo(
        scope: CoroutineScope,
        callback: (retCode: Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/taas/reminder/v1/",
                    "getServiceInfo",
                    JSONObject().toString(),
                    "service.bizCloud"
                )
            },
            { pair ->
                if (pair.first == 0) {
                    TPGson.fromJson(
                        pair.second,
                        CloudNotificationServiceInfoResBean::class.java
                    )?.let {
                        // Replaces any earlier entry; if parsing yields null the cache stays as it
                        // was, yet the callback still receives 0.
                        serviceInfoCache[userKey] = it.toCloudNotificationServiceInfo()
                    }
                }
                callback(pair.first)
            },
            { callback(-1) }
        )
    }

    fun requestServiceListPage(
        scope: CoroutineScope,
        start: Int,
        callback: (retCode: Int) -> Unit
    ) {
        if (start == 0) {
            // Clears the cached lists of every account, not only the current one, so a restart
            // never appends onto old pages.
            serviceListCache.clear()
        }

        val jsonObject = JSONObject().apply {
            put("start", start)
            put("limit", 20)
            put("filterAnd", JSONObject().apply {
                put("state", JSONArray().apply {
                    put(CloudStorageServiceInfo.getRequestString(1))
                })
            })
        }
        RequestExecutor.executeRequest(
            null,
            {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    "/taas/reminder/v1/",
                    "getServiceListByPage",
                    jsonObject.toString(),
                    "service.bizCloud"
                )
            },
            { pair ->
                if (pair.first == 0) {
                    TPGson.fromJson(
                        pair.second,
                        CloudNotificationServiceListResBean::class.java
                    )?.let {
                        val list = arrayListOf<CloudNotificationServiceInfo>()
                        list.addAll(it.pkgList?.map { serviceInfo ->
                            serviceInfo.toCloudNotificationServiceInfo()
                        } ?: arrayListOf())
                        // addAll returns null only when this account has no list yet, and in that
                        // case the new page becomes the list.
                        if (serviceListCache[userKey]?.addAll(list) == null) {
                            serviceListCache[userKey] = list
                        }

                        // Example: start 0 with total 20 requests start 20, then 40, and so on
                        // until total is not 20; only that last request calls the callback.
                        val total = it.total?.toInt()
                        if (total == null) {
                            callback(-1)
                        } else if (total == 20) {
                            // A full page was returned, so request the next one
                            requestServiceListPage(
                                scope,
                                start + total,
                                callback
                            )
                        } else {
                            callback(0)
                        }
                        return@executeRequest
                    }
                } else {
                    callback(pair.first)
                    return@executeRequest
                }
                // Reached only when the body could not be parsed into the list bean.
                callback(-1)
            },
            { callback(-1) }
        )
    }

}
