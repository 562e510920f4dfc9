/*
 * Reports the collected refs in one call: the error code, which stays 0 if no query failed, a bean
 * of the done flag and service ID, and the message for that code.
 */
package cloudstorage

import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageUpgradeInfoBean

internal fun upgradeInfoCallbackCoroutine(
    callback: ResponseHandler<CloudStorageUpgradeInfoBean>,
    errCodeRef: Ref.IntRef,
    doneRef: Ref.BooleanRef,
    serviceIdRef: Ref.ObjectRef<String>,
) {
    callback.onResponse(
        errCodeRef.element,
        CloudStorageUpgradeInfoBean(doneRef.element, serviceIdRef.element),
        TPNetworkContext.getErrorMessage(errCodeRef.element)
    )
}
