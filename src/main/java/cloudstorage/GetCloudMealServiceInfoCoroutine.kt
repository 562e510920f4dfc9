/*
 * Collects plan upgrade info for one device channel. Queries share a service ID, an error code and
 * a done flag through Ref holders. When they finish, one result built from those refs is delivered
 * on the main thread.
 */
package cloudstorage

import app.cloudstorage3.ServiceHub
import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageUpgradeInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

internal suspend fun getCloudMealServiceInfoCoroutine(
    deviceID: String,
    channelID: Int,
    originalServiceInfo: CloudStorageServiceInfo,
    mealUpgradeEnable: Boolean,
    callback: ResponseHandler<CloudStorageUpgradeInfoBean>,
) {
    val serviceIdRef = Ref.ObjectRef<String>()
    serviceIdRef.element = ""
    // 套餐是否保持开启状态
    val doneRef = Ref.BooleanRef()
    // 查询过程中遇到的错误
    val errCodeRef = Ref.IntRef()
    val deviceTree =
        ServiceHub.devInfoService.getDeviceInfo(deviceID, channelID, 0)
    // Because && short-circuits, the !! is reached only while a continuous plan is in use, and
    // then it requires a device lookup.
    val shouldQueryDevice =
        originalServiceInfo.isContinuousMealInUse && deviceTree!!.isSupportCloudContinuousRecordUploadPlan()
    // supervisorScope returns only after every child started in it completes, so the refs are
    // settled before they are read.
    supervisorScope {
        serviceIdQueryCoroutine(
            this,
            originalServiceInfo,
            deviceID,
            channelID,
            shouldQueryDevice,
            mealUpgradeEnable,
            serviceIdRef,
            errCodeRef,
            doneRef
        )
    }
    withContext(Dispatchers.Main) {
        upgradeInfoCallbackCoroutine(callback, errCodeRef, doneRef, serviceIdRef)
    }
}
