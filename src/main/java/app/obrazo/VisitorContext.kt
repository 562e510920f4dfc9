/*
 * Runs cloud and device requests for the visitor feature and groups them by tag so they can be
 * cancelled together. cloudRequest hands the network call to RequestExecutor under a tag and
 * passes the response body to onOK only for result code 0; any other code, or an exception, goes
 * straight to the callback. devRequest runs the device call in an IO coroutine, moves to the main
 * thread for the result, and stores its Job under the tag. cancelJobs stops both kinds of work for
 * a list of tags.
 */
package app.obrazo

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VisitorContext {
    @JvmField
    val TAG = VisitorContext::class.java.name
    /**
     * Maps each tag to the Jobs started by devRequest; keys are never removed, and their lists are
     * only emptied.
     */
    private val requestJobs = LinkedHashMap<String, MutableList<Job>>()
    fun addJob(tag: String, job: Job) {
        var list = requestJobs[tag]
        if (list == null) {
            list = arrayListOf()
            requestJobs[tag] = list
        }
        // Finished jobs are pruned on each add, but only for the tag being added to.
        list.removeAll { it.isCompleted }
        list.add(job)
    }

    fun cancelJobs(tags: List<String>) {
        // cloudRequest work is cancelled through RequestExecutor by tag, and devRequest jobs
        // through the map below.
        RequestExecutor.cancelRequestsByTag(tags)
        tags.forEach { tag ->
            requestJobs[tag]?.forEach { job ->
                if (!job.isCompleted && !job.isCancelled) {
                    job.cancel()
                }
            }
            requestJobs[tag]?.clear()
        }
    }

    fun cloudRequest(
        method: String,
        subUrl: String,
        request: String,
        callback: ResponseHandler<String>,
        tag: String = TAG,
        region: String? = null,
        onOK: (String) -> Unit
    ) {
        // Fires once per call, before the request runs.
        callback.onRequest()
        RequestExecutor.executeRequest(tag, {
            TPNetworkContext.submitCloudRequestWithSubUrl(
                subUrl,
                method,
                request,
                "service.bizCloud",
                null,
                false,
                region,
                false,
                0,
                0,
                false,
                null
            )
        }, { pair ->
            if (pair.first == 0) {
                // On success the callback is not called here; onOK must report the result itself.
                onOK(pair.second)
            } else {
                // A non-zero code returns the code, the raw body and its message; an exception is
                // reported as -1 with an empty body.
                callback.onResponse(
                    pair.first,
                    pair.second,
                    TPNetworkContext.getErrorMessage(pair.first)
                )
            }
        }, { e ->
            callback.onResponse(-1, "", e.message.toString())
        })
    }

    fun <T> devRequest(
        deviceID: String,
        channelId: Int,
        type: Int,
        data: T,
        isBulk: Boolean = false,
        callback: DevRequestCallback,
        tag: String = TAG,
        onOK: suspend (String) -> Unit
    ) {
        callback.onRequest()
        // A fresh scope is created for each call, so the job stops early only through cancelJobs.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val res = TPDeviceInfoStorageContext.submitDevRequest(
                deviceID,
                channelId,
                type,
                data,
                isBulk,
                false,
                false,
                15000
            )
            // The result is handled on the main thread; onOK is a suspend function and can make
            // further suspend calls.
            withContext(Dispatchers.Main) {
                if (res.error == 0) {
                    onOK(res.data)
                } else {
                    callback.onDevResponse(res)
                }
            }
        }
        addJob(tag, job)
    }

    fun newRequestId(): String {
        // Keeps the last 8 digits of the current milliseconds, e.g. a value ending in 12345678
        // gives "12345678".
        return System.currentTimeMillis().toString().takeLast(8)
    }
}
