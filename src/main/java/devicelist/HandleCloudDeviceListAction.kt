/*
 * Waits for the jobs of a device list load to end. Then, unless told to skip, it tells the manager
 * that share info was updated, marks loading as finished with the given code, and reports that
 * code to an optional callback. The two job references are read only when their join is reached.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import app.ids2.LoadingState

internal class HandleCloudDeviceListAction(
    private val firstJob: Ref.ObjectRef<Job?>,
    private val secondJob: Ref.ObjectRef<Job?>,
    private val jobs: List<Job>,
    private val skipFinish: Boolean,
    private val manager: DeviceListManagerImpl,
    private val code: Int,
    private val callback: ResponseHandler<Int>?
) {
    // Waits for all loading jobs, then reports the finished state unless skipped
    suspend fun run() {
        // A cancellation thrown while joining the first job skips the second job's join, but the
        // list of jobs below is still joined.
        try {
            firstJob.element?.join()
            try {
                secondJob.element?.join()
            } catch (e: java.util.concurrent.CancellationException) {
                TPLog.d("devicelist_manager", "$e")
            }
        } catch (e: java.util.concurrent.CancellationException) {
            TPLog.d("devicelist_manager", "$e")
        }
        // Each join is caught on its own, so one cancellation does not stop the remaining joins.
        jobs.forEach {
            try {
                it.join()
            } catch (e: java.util.concurrent.CancellationException) {
                TPLog.d("devicelist_manager", "$e")
            }
        }
        if (!skipFinish) {
            manager.notifyDevShareInfoUpdated()
            manager.setLoadingState(LoadingState.LOADING_ALL_FINISH, code)
            if (callback != null) {
                // The callback gets the code, -1 and the message looked up from that code.
                with(manager) { callback.invoke(code, -1, TPNetworkContext.getErrorMessage(code)) }
            }
        }
    }
}
