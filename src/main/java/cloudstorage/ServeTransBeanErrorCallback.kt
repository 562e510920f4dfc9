/*
 * On a thrown error, gives the handler code -1, the transfer beans gathered so far and the
 * throwable's message text.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean

class ServeTransBeanErrorCallback(
    private val handler: ResponseHandler<List<ServeTransBean>>,
    private val beans: MutableList<ServeTransBean>,
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, beans, throwable.message.toString())
    }
}
