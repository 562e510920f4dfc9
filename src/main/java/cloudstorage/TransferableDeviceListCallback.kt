/*
 * Processes one page of the transferable device list into the manager's shared
 * serviceTransferBeans list and eventListOffset. A fresh load (refresh false) clears both first,
 * while a refresh appends, so the offset keeps growing page by page. Kept devices get a
 * per-channel alias when they are doorbell dual devices, and the handler then gets the unfiltered
 * page size.
 */
package cloudstorage

import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.TransferDeviceListResponseBean

internal class TransferableDeviceListCallback(
    private val refresh: Boolean,
    private val handler: ResponseHandler<Int>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            if (!refresh) {
                CloudStorageServiceManagerImpl.serviceTransferBeans.clear()
                CloudStorageServiceManagerImpl.eventListOffset = 0
            }

            TPGson.fromJson(result.second, TransferDeviceListResponseBean::class.java)?.apply {
                // The offset counts every device in the page, filtered or not, so a page of 20
                // with 5 kept still adds 20.
                CloudStorageServiceManagerImpl.eventListOffset += deviceList.size

                // Keeps NVR-type devices and any device that is not at once online, bound with
                // status 1 and unpaused.
                val transferBeans = deviceList.filter { bean ->
                    return@filter (bean.deviceType == CommonHelper.getNvrType()) ||
                        !((bean.isOnline && bean.boundStatus == 1) && !bean.isPaused)
                }
                // Doorbell dual devices get a per-channel alias
                transferBeans.forEach { bean ->
                    ServiceHub.devInfoService.run {
                        // The !! throws if no device info exists for this device and channel.
                        getDeviceInfo(bean.deviceID, bean.channelID, 0)!!.apply {
                            if (isDoorbellDualDevice()) {
                               bean.alias = CloudServiceHelper.getChannelDisplayName(this, bean.channelID)
                            }
                        }
                    }
                }
                CloudStorageServiceManagerImpl.serviceTransferBeans.addAll(transferBeans)

                // If the body fails to parse, the handler is not called.
                handler.onResponse(0, deviceList.size, "")
            }
        }
        else {
            handler.onResponse(result.first, 0,
                TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
