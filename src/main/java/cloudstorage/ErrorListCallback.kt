/*
 * Adapts a failure to the order-list callback as code -1 with an empty list; a null message
 * becomes the text "null".
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

class ErrorListCallback(private val callback: ResponseHandler<ArrayList<CloudStorageOrderBean>>) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, arrayListOf(), throwable.message.toString())
    }
}
