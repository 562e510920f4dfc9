package devicesetting

import app.filter.codes.ServiceLocator
import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlinx.coroutines.CoroutineScope
import request.RequestCallback

/**
 * Whether a channel's cloud-storage service is running: the cloud-service module fetches the
 * channel's current plan, and the result is true only for a plan in use. The callback hears the
 * start, then the cloud's error code with the result.
 */
object CloudServiceStatusManager {
    fun checkCloudServiceStatus(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, callback: RequestCallback<Boolean>) {
        callback.onRequest()
        ServiceLocator.getServiceService().cloudReqCloudStorageUpdate(
            scope, cloudDeviceId, channelId, object : ResponseHandler<CloudStorageServiceInfo?> {
                override fun onResponse(code: Int, response: CloudStorageServiceInfo?, message: String) {
                    callback.onFinish(code, code == 0 && response?.state == CloudStorageServiceInfo.SERVICE_STATE_USING, message)
                }
            }
        )
    }
}
