/*
 * Reports a thrown error to the handler as code -1 with null data and the error's message
 * converted to text.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean

class PushMobileErrorHandler(private val g: ResponseHandler<CloudPushMobileBean?>) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        g.onResponse(-1, null, it.message.toString())
    }
}
