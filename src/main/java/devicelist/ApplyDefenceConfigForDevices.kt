/*
 * Spreads defence-config application over a device list. Each device that passes
 * CommonHelper.isNotSpecialPair gets its own IO coroutine running ApplyDefenceConfigToDevice, and
 * all of them share one manager, group id and index.
 */
package devicelist

import app.utils.CommonHelper
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApplyDefenceConfigForDevices(
    private val devices: List<DeviceForList>,
    private val manager: DeviceListManagerImpl,
    private val groupId: String,
    private val index: Int
) {

    fun dispatch(coroutineScope: CoroutineScope) {
        devices
            .asSequence()
            .filter { CommonHelper.isNotSpecialPair(it.type, it.getSubType()) }
            .forEach { device ->
                coroutineScope.launch(Dispatchers.IO) {
                    ApplyDefenceConfigToDevice(manager, device, groupId, index).execute()
                }
            }
    }
}
