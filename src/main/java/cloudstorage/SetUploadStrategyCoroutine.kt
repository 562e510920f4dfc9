/*
 * Builds an upload strategy from idle-time plans and sends it to one device channel. On success it
 * stores the order count and plans in CloudOrderManager. It then reports the reply through
 * devSetStrategyDeliverer on the main thread.
 */
package cloudstorage

import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpserviceimplmodule.bean.SetUploadStrategyBean
import com.jaltatia.tpserviceimplmodule.bean.UploadStrategyInfoBean
import com.jaltatia.tpserviceimplmodule.bean.UploadStrategySet
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setUploadStrategyCoroutine(
    planBeanList: java.util.ArrayList<PlanBean>,
    orderCount: Int,
    normalUseDays: IntArray,
    mDeviceId: String,
    mChannelId: Int,
    deviceSettingManager: DeviceListListener
) {
    val timeQuantums: java.util.ArrayList<String> = java.util.ArrayList()
    for (bean in planBeanList) {
        // Each plan becomes an HHMM-HHMM string; for example, 8:05 to 17:30 gives 0805-1730.
        val timeString = String.format(
            "%02d%02d-%02d%02d",
            bean.startHour,
            bean.startMin,
            bean.endHour,
            bean.endMin
        )
        timeQuantums.add(timeString)
    }

    // orderCount is sent as uploadMode and normalUseDays as channel, keeping the array order.
    val uploadStrategy = UploadStrategySet(
        SetUploadStrategyBean(
            UploadStrategyInfoBean(
                uploadMode = orderCount,
                idleHours = timeQuantums,
                channel = normalUseDays.toList()
            )
        )
    )
    val resp = TPDeviceInfoStorageContext.sendDeviceRequest(
        mDeviceId,
        -1,
        mChannelId,
        uploadStrategy,
        false
    )
    // The cached count and plans change only when the device reports error 0, so a failed send
    // leaves the old values.
    if (resp.error == 0) {
        CloudOrderManager.setOrderCount(orderCount)
        CloudOrderManager.setPlanList(planBeanList)
    }
    // The deliverer runs whatever the outcome and receives the full device reply.
    withContext(Dispatchers.Main) {
        devSetStrategyDeliverer(deviceSettingManager, resp)
    }
}
