/*
 * Drives the automatic start of a service for one device channel. It checks probation, opens a
 * probation service if needed, then requests service info on the main thread and registers that
 * job with ServiceHub under serviceId. The check and open calls share one budget of three
 * attempts. The attempt count and the latest result code live in Ref holders, so whoever created
 * them sees the final values.
 */
package cloudstorage

import app.cloudstorage3.ServiceHub
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AutoStartServiceCoroutine(
    private val attemptCounter: Ref.IntRef,
    private val deviceId: String,
    private val resultCode: Ref.IntRef,
    private val channelId: Int,
    private val streamId: Int,
    private val callback: ResponseHandler<CloudStorageServiceInfo?>,
    private val serviceId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Up to three attempts are shared between the probation check and the probation start.
        var checkResult = Pair(0, false)
        if (attemptCounter.element < 3) {
            // Each negative code uses up one attempt. With codes -1, -1, -1 starting from zero
            // attempts, the counter ends at 3 and the error branch runs.
            do {
                checkResult = CloudStorageServiceManagerImpl.checkProbationBridge(deviceId)
                resultCode.element = checkResult.first
            } while (resultCode.element < 0 && (++attemptCounter.element < 3))
        }
        if (resultCode.element >= 0) {
            if (checkResult.second || attemptCounter.element >= 3) {
                withContext(Dispatchers.Main) {
                    val job = CloudStorageServiceManagerImpl.requestServiceInfo(this, deviceId, channelId, callback)
                    ServiceHub.instance.addJob(serviceId, job)
                }
                return
            }
            var openResult = CloudStorageServiceManagerImpl.openProbationServiceBridge(deviceId, channelId, streamId)
            // Opening gets only the attempts the check left over. For example, one failed check
            // followed by one successful check leaves two tries for the open.
            while (openResult.also {
                    resultCode.element = it.first
                }.first < 0 && (++attemptCounter.element < 3)) {
                openResult = CloudStorageServiceManagerImpl.openProbationServiceBridge(deviceId, channelId, streamId)
            }
            // Service info is requested whatever the final open result code is.
            withContext(Dispatchers.Main) {
                val job = CloudStorageServiceManagerImpl.requestServiceInfo(this, deviceId, channelId, callback)
                ServiceHub.instance.addJob(serviceId, job)
            }
        } else {
            withContext(Dispatchers.Main) {
                callback.onResponse(
                    resultCode.element,
                    null,
                    TPNetworkContext.getErrorMessage(resultCode.element)
                )
            }
        }
    }
}
