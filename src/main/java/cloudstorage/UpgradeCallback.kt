/*
 * Copies a nonzero finish code into the shared error ref; code 0 and loading notifications leave
 * it unchanged.
 */
package cloudstorage

import app.device.callback.StatusListener
import kotlin.jvm.internal.Ref

internal class UpgradeCallback(
    private val errCodeRef: Ref.IntRef,
) : StatusListener {
    override fun onFinish(errCode: Int) {
        if (errCode != 0) {
            errCodeRef.element = errCode
        }
    }

    override fun onLoading() {
    }
}
