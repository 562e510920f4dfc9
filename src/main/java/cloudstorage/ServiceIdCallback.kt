/*
 * Stores the returned service ID in the shared ref even on failure, and records only a nonzero
 * code in the error ref.
 */
package cloudstorage

import kotlin.jvm.internal.Ref
import callbacks.ResponseHandler

internal class ServiceIdCallback(
    private val serviceIdRef: Ref.ObjectRef<String>,
    private val errCodeRef: Ref.IntRef,
) : ResponseHandler<String> {
    override fun onRequest() {
    }

    override fun onResponse(code: Int, res: String, msg: String) {
        serviceIdRef.element = res
        if (code != 0) errCodeRef.element = code
    }
}
