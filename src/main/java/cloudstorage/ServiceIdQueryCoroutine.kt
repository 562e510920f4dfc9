/*
 * Hands the caller's scope to each lookup, along with a callback that writes into the shared refs.
 * Results therefore come back through those refs rather than return values.
 */
package cloudstorage

import app.cloudstorage3.ServiceHub
import kotlin.jvm.internal.Ref
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlinx.coroutines.CoroutineScope

internal suspend fun serviceIdQueryCoroutine(
    coroutineScope: CoroutineScope,
    originalServiceInfo: CloudStorageServiceInfo,
    deviceID: String,
    channelID: Int,
    shouldQueryDevice: Boolean,
    upgradeItemEmpty: Boolean,
    serviceIdRef: Ref.ObjectRef<String>,
    errCodeRef: Ref.IntRef,
    doneRef: Ref.BooleanRef,
) {
    val serviceID = originalServiceInfo.serviceID
    // A null or empty service ID skips both the subscription query and the upgrade package query.
    // In that case the ID ref and the done flag keep their starting values.
    if (!serviceID.isNullOrEmpty()) {
        CloudOrderManager.querySubscribeByService(
            coroutineScope,
            serviceID,
            ServiceIdCallback(serviceIdRef, errCodeRef)
        )
        CloudStorageServiceManagerImpl.getUpgradePackageInfo(
            coroutineScope,
            deviceID,
            channelID,
            serviceID,
            ServiceEnableCallback(doneRef)
        )
    }
    // The device upgrade query runs only when both flags hold. It reports into the same error ref,
    // so whichever failing callback writes last decides the code.
    if (shouldQueryDevice && upgradeItemEmpty) {
        val deviceSettingService = ServiceHub.deviceSettingService
        deviceSettingService.requestUpgradeInfo(
            coroutineScope,
            deviceID,
            channelID,
            0,
            UpgradeCallback(errCodeRef)
        )
    }
}
