/*
 * Applies a defence configuration to the given devices, then reports success on the main thread.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class DefenceConfigUpdateCoroutine(
    private val devices: List<DeviceForList>,
    private val manager: DeviceListManagerImpl,
    private val deviceId: String,
    private val channel: Int,
    private val callback: ResponseHandler<String>
) {
    suspend fun run() {
        // supervisorScope returns only after every child it started has finished, and a failing
        // child does not cancel its siblings, so the success notice follows all dispatched work.
        supervisorScope { ApplyDefenceConfigForDevices(devices, manager, deviceId, channel).dispatch(this) }
        withContext(Dispatchers.Main) { DefenceConfigSuccessNotifier(callback).notifySuccess() }
    }
}
