/*
 * Applies one page of transferable-device results to the shared state in
 * PelreRexServiceManagerImpl and reports the page size. A first-page call (isLoadMore false) first
 * clears the stored beans and resets the push offset to zero. Each parsed page then advances the
 * offset and appends only the filtered devices.
 */
package cloudstorage

import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.TransferDeviceListResponseBean

internal class TransferDevicesResultHandler(
    private val isLoadMore: Boolean,
    private val handler: ResponseHandler<Int>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            if (!isLoadMore) {
                PelreRexServiceManagerImpl.getServiceTransferBeans().clear()
                PelreRexServiceManagerImpl.setPushOffset(0)
            }
            val bean = TPGson.fromJson(result.second, TransferDeviceListResponseBean::class.java)
            if (bean != null) {
                // The offset grows by every received device, not just the kept ones, so 10
                // received with 4 kept adds 10.
                PelreRexServiceManagerImpl.setPushOffset(PelreRexServiceManagerImpl.getPushOffset() + bean.deviceList.size)
                // Keep NVRs and every device that is not online, bound and active
                PelreRexServiceManagerImpl.getServiceTransferBeans().addAll(
                    bean.deviceList.filter {
                        it.deviceType == CommonHelper.getNvrType() || !(it.isOnline && it.boundStatus == 1 && !it.isPaused)
                    }
                )
                handler.onResponse(0, bean.deviceList.size, "")
            } else {
                // A null parse result is reported as code -1 with value 0.
                handler.onResponse(-1, 0, TPNetworkContext.getErrorMessage(-1))
            }
        } else {
            handler.onResponse(result.first, 0, TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
