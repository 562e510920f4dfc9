/*
 * Reports any thrown error to the callback as code -1, with the error message looked up for -1.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 激活试用套餐错误回调
 */
class ActivateFreeTrialErrorHandler(private val callback: (Int, String) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback(-1, TPNetworkContext.getErrorMessage(-1))
    }
}
