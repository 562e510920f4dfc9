/*
 * Keeps in-memory highlight flags for each device and channel, and sends requests to the cloud
 * human-highlight service. The flag map is shared by isHighlighted and setHighlighted, and
 * clearHighlights empties it; AccountChangeListener calls clearHighlights from onAccountChanged.
 * Each request method builds a payload and submits it through
 * RequestExecutor.executeRequestWithScope in the caller's scope. It then parses the JSON body and
 * reports a status code, the parsed result and a message through the callback. A separate cleanup
 * runs on the IO dispatcher and removes cached picture folders whose names fall below a cutoff
 * time.
 */
package app.obrazo

import app.common.StoragePaths
import app.utils.CommonHelper
import callbacks.RequestExecutor
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightCountResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightImgTimestampsReq
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightImgTimestampsResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightListReq
import com.jaltatia.filelistplaybackimpl.bean.GetSecurityBulletinCountReq
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.text.string.toLongSafe
import devicelist.callback.OrderUpdateCallback
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SecurityBulletinManager : TimestampFetcher {

    // Highlight state per (device id, channel id), cleared when the account changes
    private var highlightFlags: MutableMap<Pair<String, Int>, Boolean> =
        Collections.synchronizedMap(mutableMapOf())
    private val accountListener: OrderUpdateCallback = AccountChangeListener()

    private class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(loggedIn: Boolean, account: String, token: String) {
            SecurityBulletinManager.clearHighlights()
        }
    }

    /**
     * Negative channel ids are clamped to 0, so channel -1 reads the same entry as channel 0, for
     * example key ("d", 0). A pair that was never set reads as false.
     */
    override fun isHighlighted(deviceID: String, channelId: Int): Boolean {
        return highlightFlags[Pair(deviceID, channelId.coerceAtLeast(0))] ?: false
    }

    /**
     * Uses the same clamping as isHighlighted, so a value written for channel -1 is read back
     * under channel 0.
     */
    override fun setHighlighted(deviceID: String, channelId: Int, isHighlighted: Boolean) {
        highlightFlags[Pair(deviceID, channelId.coerceAtLeast(0))] = isHighlighted
    }

    fun clearHighlights() {
        highlightFlags.clear()
    }

    /**
     * The channel id is sent unclamped here. On success the server status code is passed through
     * as is, even when it is non-zero, together with the parsed body. On failure the code is -1,
     * and the message is the exception text, or the string "null" when the exception has no
     * message.
     */
    override fun fetchHighlightTimestamps(scope: CoroutineScope, deviceId: String, channelId: Int, statisticalTime: Long, cloudDeviceId: String?, callback: (Int, GetHighlightImgTimestampsResponse?, String?) -> Unit) {
        val payload = GetHighlightImgTimestampsReq(deviceId, channelId, statisticalTime)
        RequestExecutor.instance.executeRequestWithScope(scope = scope, request = suspend {
            TPNetworkContext.submitCloudReqWithSubUrl(
                bizUrlPrefix = "/taas/humanHighlight/v1/",
                action = "getHighlightImgTimestamps",
                request = payload,
                serviceName = "service.bizCloud",
                cloudDeviceId = cloudDeviceId
            )
        }, onSuccess = { result ->
            val response = CommonHelper.fromJson(result.second, GetHighlightImgTimestampsResponse::class.java)
            callback.invoke(result.first, response, "")
            return@executeRequestWithScope
        }, onError = { exception ->
            callback.invoke(-1, null, exception.message.toString())
            return@executeRequestWithScope
        })
    }

    override fun requestHighlightCount(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: Long, endTimestamp: Long, callback: (Int, Int, String) -> Unit) {
        RequestExecutor.instance.executeRequestWithScope(scope = scope, request = suspend {
            // The timestamps are sent as decimal strings, and the channel is clamped to at least
            // 0. No cloud device id is passed for this action.
            val payload = GetSecurityBulletinCountReq(deviceId, channelId.coerceAtLeast(0), startTimestamp.toString(), endTimestamp.toString())
            TPNetworkContext.submitCloudReqWithSubUrl(
                bizUrlPrefix = "/taas/humanHighlight/v1/",
                action = "getHighlightCount",
                request = payload,
                serviceName = "service.bizCloud"
            )
        }, onSuccess = { result ->
            if (result.first == 0) {
                val response = CommonHelper.fromJson(result.second, GetHighlightCountResponse::class.java)
                // A body is parsed only for status 0. If parsing yields null, the callback gets
                // code -1, count -1 and the generic message for -1. A non-zero status is forwarded
                // below with count -1 and its own message.
                response?.let { callback.invoke(0, it.count, "") } ?: callback.invoke(-1, -1, TPNetworkContext.getErrorMessage(-1))
                return@executeRequestWithScope
            }
            callback.invoke(result.first, -1, TPNetworkContext.getErrorMessage(result.first))
        }, onError = { callback.invoke(-1, -1, TPNetworkContext.getErrorMessage(-1)) })
    }

    /**
     * Forwards every argument unchanged but drops the returned Job, so a caller of this method
     * cannot cancel the request.
     */
    override fun requestHighlightList(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, pageIndex: Int, cloudDeviceId: String?, callback: (Int, GetHighlightResponse?, String) -> Unit) {
        requestHighlightListOfMonth(scope, deviceId, channelId, startTimestamp, endTimestamp, pageIndex, cloudDeviceId, callback)
    }

    /**
     * The payload is built before the request is queued, and the Job is returned so the caller can
     * cancel it. The callback contract is the same as for fetchHighlightTimestamps.
     */
    override fun requestHighlightListOfMonth(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, pageIndex: Int, cloudDeviceId: String?, callback: (Int, GetHighlightResponse?, String) -> Unit): Job {
        val payload = GetHighlightListReq(deviceId, channelId, startTimestamp, endTimestamp, pageIndex)
        return RequestExecutor.instance.executeRequestWithScope(scope = scope, request = suspend {
            TPNetworkContext.submitCloudReqWithSubUrl(
                bizUrlPrefix = "/taas/humanHighlight/v1/",
                action = "getHighlightListByPage",
                request = payload,
                serviceName = "service.bizCloud",
                cloudDeviceId = cloudDeviceId
            )
        }, onSuccess = { result ->
            val response = CommonHelper.fromJson(result.second, GetHighlightResponse::class.java)
            callback.invoke(result.first, response, "")
            return@executeRequestWithScope
        }, onError = { exception ->
            callback.invoke(-1, null, exception.message.toString())
            return@executeRequestWithScope
        })
    }

    /**
     * Deletes the direct entries of target and then target itself. A missing path or a plain file
     * is left untouched.
     */
    private fun deleteRecursively(target: File) {
        if (!target.exists() || !target.isDirectory) {
            return
        } else {
            val files = target.listFiles()
            if (files != null) {
                for (file in files) {
                    file.delete()
                }
            }
            target.delete()
            return
        }
    }

    // Removes cached picture folders whose timestamp name is older than the given time
    override fun deleteObsoleteCachePictures(scope: CoroutineScope, statisticalTime: Long) {
        // File access runs on Dispatchers.IO, inside a coroutine launched in the caller's scope,
        // so cancelling that scope also stops the cleanup.
        scope.launch { withContext(Dispatchers.IO) {
            val cacheRoot = File(StoragePaths.PICTURE_TIME_AXIS)
            if (cacheRoot.exists()) {
                val files = cacheRoot.listFiles()
                if (files != null) {
                    val obsoleteDirs = ArrayList<File>()
                    for (child in files) {
                        // Each entry name is read as a number and compared with the cutoff. For
                        // example, a folder named 100 is collected when statisticalTime is 200,
                        // and one named 300 is kept.
                        if (child.name.toLongSafe() < statisticalTime) {
                            obsoleteDirs.add(child)
                        }
                    }
                    // Plain files collected here are ignored by deleteRecursively, so only
                    // directories are actually removed.
                    for (dir in obsoleteDirs) {
                        SecurityBulletinManager.deleteRecursively(dir)
                    }
                }
            }
            return@withContext
        } }
    }
}
