/*
 * Copies a group's alarm-push configuration onto one device's cached bean, but only after the
 * manager reports an alarm switch state of 0 for that device.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

class ApplyDefenceConfigToDevice(
    private val manager: DeviceListManagerImpl,
    private val device: DeviceForList,
    private val groupId: String,
    private val index: Int
) {

    fun execute() {
        val deviceType = manager.getAlarmSwitchState(device, groupId, index, false)
        // Any nonzero state leaves the cached bean untouched.
        if (deviceType != 0) {
            return
        }

        val deviceMap = manager.deviceListMap
        // The lookup locks the shared map because sibling coroutines read it at the same time; a
        // missing group or device ends the call without any report.
        val deviceBean = synchronized(deviceMap) {
            deviceMap[groupId]
                ?.asSequence()
                ?.firstOrNull { it.getCloudDeviceID() == device.getCloudDeviceID() }
        } ?: return

        // Multi-channel devices store push status per channel and skip channels the bean does not
        // know; all other devices store it once on the bean.
        if (device.isNVR() || device.isSupportMultiSensor()) {
            device.getChannelList().forEach { channel ->
                val channelBean = deviceBean.getChannelBeanByID(channel.getChannelID())
                if (channelBean != null) {
                    channelBean.channelMessagePushStatus =
                        channelBean.getAlarmPushConfigByGroup(groupId, index)
                }
            }
        } else {
            deviceBean.isMessagePushOn = deviceBean.getAlarmPushConfigByGroup(groupId, index)
        }
    }
}
