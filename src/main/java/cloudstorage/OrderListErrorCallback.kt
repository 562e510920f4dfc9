/*
 * Reports a failure to an order list handler as code -1 with a new empty list, so the handler gets
 * a non-null list along with the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

class OrderListErrorCallback(private val handler: ResponseHandler<ArrayList<CloudStorageOrderBean>>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, ArrayList<CloudStorageOrderBean>(), throwable.message.toString())
    }
}
