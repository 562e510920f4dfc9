/*
 * Reports file descriptor usage as one custom analytics event, sending the limit and current count
 * as strings.
 */
package metrics

import com.jaltatia.tpdatastatistics.DataRecordUtils

object FdStats {

    fun reportFdUsage(fdLimit: Int, fdCount: Int) {
        val dataFd = HashMap<String, String>().also {
            it["fdLimit"] = fdLimit.toString()
            it["fdCount"] = fdCount.toString()
        }
        DataRecordUtils.trackCustomEventWithMap("Kernel.Performance.FD", dataFd)
    }

}
