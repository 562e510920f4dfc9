package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class LoadListExceptionHandler(
    private val callback: ResponseHandler<Int>?,
    private val manager: DeviceListManagerImpl
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TPLog.e("devicelist_manager", "loadListScope.launch CoroutineExceptionHandler:$exception")
        exception.printStackTrace()
        // The error is reported only while the manager's scope is still active and a callback
        // exists. The report is posted to the main thread through the manager's scope.
        if (manager.coroutineScope?.isActive == true) {
            callback?.let {
                manager.coroutineScope?.launch(Dispatchers.Main) {
                    CloudLoadErrorReporter(it, exception).report()
                }
            }
        }
    }
}
