/*
 * Sets the shared done flag to whether the response code was 0; the result and message are
 * ignored.
 */
package cloudstorage

import kotlin.jvm.internal.Ref
import callbacks.ResponseHandler

internal class ServiceEnableCallback(
    private val doneRef: Ref.BooleanRef,
) : ResponseHandler<Int> {
    override fun onResponse(code: Int, res: Int, msg: String) {
        doneRef.element = code == 0
    }
}
