/*
 * Handles the transferable service list. On code 0 each bean is marked bound and filled in with
 * online state and a display name from the device info service, and the shared transferable list
 * is replaced with the result. The caller's handler then receives the code as both code and data.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub

class ServeTransListCallback(private val a: ResponseHandler<Int>) :
    ResponseHandler<List<ServeTransBean>> {
    override fun onResponse(i: Int, res: List<ServeTransBean>, error: String) {
        if (i == 0) {
            for (bean in res) {
                val info: DeviceForService =
                    ServiceHub.instance.devInfoService
                        .getDeviceInfo(bean.deviceID, bean.channelID, 0)!!
                bean.boundStatus = 1
                bean.isOnline = info.isOnline()
                // Devices of type 0 without multi-sensor support use the device alias, and all
                // others use the channel display name.
                bean.alias = (if ((info.getType() == 0 && !info.isSupportMultiSensor()))
                    info.getAlias()
                else
                    CloudServiceHelper.getChannelDisplayName(info, bean.channelID))
            }
            PelreRexServiceManagerImpl.transferableDeviceBeans.clear()
            PelreRexServiceManagerImpl.transferableDeviceBeans.addAll(res)
        }
        a.onResponse(i, i, error)
    }
}
