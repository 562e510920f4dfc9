/*
 * Runs suspend requests off the main thread, delivers results through callbacks, and tracks each
 * launched job under a string tag so that a group of jobs can be cancelled together. The request
 * runs on IO, and the callbacks run back on the scope's dispatcher. jobsByTag is the shared
 * registry: jobs are added at launch, removed by removeJobPair when they end, and cleared per tag
 * by cancelRequestCallBackByTag.
 */
package callbacks

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.util.UUID
import java.util.concurrent.CancellationException

object BaseExecuteRequest {

    private val TAG = BaseExecuteRequest::class.java.simpleName
    /**
     * Maps each tag to pairs of request id and job. It is a plain mutable map, so every shown read
     * and write runs on the main thread.
     */
    val jobsByTag = mutableMapOf<String, ArrayList<Pair<String, Job>>>()

    fun <T> executeRequest(tag: String = TAG,
                           request: suspend () -> T?,
                           onSuccess: (T) -> Unit = {},
                           onException: (Throwable) -> Unit = {},
                           onFinally: () -> Unit = {}):
            Job {
        return executeSingleRequestWithScope(
                tag = tag,
                scope = CoroutineScope(Dispatchers.Main),
                request = request,
                onSuccess = onSuccess,
                onException = onException,
                onFinally = onFinally)
    }

    fun <T> executeSingleRequestWithScope(tag: String = TAG,
                                          scope: CoroutineScope,
                                          request: suspend () -> T?,
                                          onSuccess: (T) -> Unit = {},
                                          onException: (Throwable) -> Unit = {},
                                          onFinally: () -> Unit = {}
    ): Job {
        // The random id lets removeJobPair find this exact job among others under the same tag.
        val requestId = UUID.randomUUID().toString()
        val job = scope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    request()
                }
                // A null result skips onSuccess but still runs onFinally.
                res?.let {
                    onSuccess(it)
                }
            } catch (cause: CancellationException) {
                // Cancellation is only logged and never reaches onException.
                Log.e("executeRequest", "job cancelled")
            } catch (cause: JsonParseException) {
                Log.e("executeRequest", "request caused json parse exception")
                onException(cause)
            } catch (cause: JSONException) {
                Log.e("executeRequest", "request caused json exception")
                onException(cause)
            } catch (cause: NullPointerException) {
                Log.e("executeRequest", "request caused null exception")
                onException(cause)
            } finally {
                // Unregistering happens before onFinally, so the callback already sees this job
                // gone from jobsByTag.
                removeJobPair(tag, requestId)
                onFinally()
            }
        }
        // 为jobby添加到hashmap的操作提供在main线程执行
        scope.launch(Dispatchers.Main.immediate) {
            jobsByTag.getOrPut(tag) { arrayListOf() }.add(requestId to job)
        }
        return job
    }

    @SuppressLint("NewApi")
    fun cancelRequestCallBackByTag(tag: List<String>) {
        // 该方法内处理jobsByTag的操作在main线程进行
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Each job under the tag is cancelled and the entry is dropped at once. Each cancelled
            // job's finally then finds no list and returns early.
            tag.forEach {
                jobsByTag[it]?.forEach { jobPair ->
                    jobPair.second.cancel()
                }
                jobsByTag.remove(it)
            }
        }
    }


    private suspend fun removeJobPair(tag: String, id: String) = withContext(
            NonCancellable + Dispatchers.Main) {
        val jobsByTag = jobsByTag[tag]
        if(jobsByTag == null) {
            return@withContext
        }
        for (jobPair in jobsByTag) {
            if (jobPair.first == id) {
                // Iteration stops right after the removal instead of continuing over the list it
                // just changed.
                jobsByTag.remove(jobPair)
                break
            }
        }
        // Drops emptied lists. For example, [a, b] minus a leaves [b], and then removing b deletes
        // the tag.
        if (jobsByTag.isEmpty()) {
            this@BaseExecuteRequest.jobsByTag.remove(tag)
        }
    }
}
