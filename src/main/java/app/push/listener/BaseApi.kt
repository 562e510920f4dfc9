package app.push.listener

import callbacks.RequestExecutor

/**
 * Base of the cloud and device request APIs: their requests run through [RequestExecutor] under
 * tags, and cancelJobs cancels the requests of the given tags.
 */
interface BaseApi {
    fun cancelJobs(jobName: List<String>) {
        RequestExecutor.cancelJobs(jobName)
    }
}
