/*
 * Passes the connect loop's final result code to the loading callback's finish hook.
 */
package devicelist

import callback.LoadingCallback
import kotlin.jvm.internal.Ref

class ChannelFinishCoroutine(
    private val callback: LoadingCallback,
    private val result: Ref.IntRef,
) {
    operator fun invoke() {
        callback.onFinish(result.element)
    }
}
