/*
 * Fills in each bean of a successful transferable-device list from local device info and stores
 * the list in the shared transferableDeviceBeans. It forwards the code to the wrapped handler
 * whether or not the request succeeded.
 */
package cloudstorage

import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import callbacks.ResponseHandler
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean

internal class ServeTransBeanCallback(
    private val callback: ResponseHandler<Int>,
) : ResponseHandler<List<ServeTransBean>> {
    override fun onResponse(code: Int, res: List<ServeTransBean>, msg: String) {
        if (code == 0) {
            res.forEach {
                val deviceTree =
                    ServiceHub.devInfoService.getDeviceInfo(it.deviceID, it.channelID, 0)
                it.boundStatus = 1
                // NVRs take online state from the matching channel, or false if none matches;
                // other devices use their own state.
                it.isOnline =
                    if (deviceTree!!.isNVR()) deviceTree.getChannelBeanByID(it.channelID)?.isOnline()
                        ?: false
                    else deviceTree!!.isOnline()
                // Type 0 devices without multiple sensors show the device alias; all others show
                // the channel display name.
                it.alias =
                    if (deviceTree.getType() == 0 && !deviceTree.isSupportMultiSensor()) deviceTree.getAlias()
                    else CloudServiceHelper.getChannelDisplayName(deviceTree, it.channelID)
            }
            CloudStorageServiceManagerImpl.transferableDeviceBeans.apply {
                clear()
                addAll(res)
            }
        }
        callback.onResponse(code, code, msg)
    }
}
