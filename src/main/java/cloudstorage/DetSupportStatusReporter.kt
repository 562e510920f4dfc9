/*
 * Delivers a detection-info result to the callback. The bean is built from the two Ref booleans at
 * call time, so values set after construction are the ones reported.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.CloudDetInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Ref

internal class DetSupportStatusReporter(
    private val callback: ResponseHandler<CloudDetInfoBean>,
    private val code: Int,
    private val detSupport: Ref.BooleanRef,
    private val status: Ref.BooleanRef
) {
    operator fun invoke() {
        callback.onResponse(
            code,
            CloudDetInfoBean(detSupport.element, status.element),
            TPNetworkContext.getErrorMessage(code)
        )
    }
}
