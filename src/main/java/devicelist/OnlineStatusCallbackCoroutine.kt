/*
 * Passes the status result's first value and the shared online flag to the callback; the status
 * list itself is not forwarded.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceStatusBean
import kotlin.Pair
import kotlin.jvm.internal.Ref

class OnlineStatusCallbackCoroutine(
    private val callback: (Int, Boolean?) -> Unit,
    private val statusResult: Pair<Int, List<DeviceStatusBean>>,
    private val online: Ref.ObjectRef<Boolean>,
) {
    operator fun invoke() {
        callback.invoke(statusResult.first, online.element)
    }
}
