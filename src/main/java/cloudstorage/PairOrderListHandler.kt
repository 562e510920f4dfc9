/*
 * Passes a (code, body) network result to orderListResponseCoroutine, along with the reset flag,
 * type and callback. It runs in a new IO scope, so cancelling the caller's scope does not stop the
 * work.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PairOrderListHandler(
    private val reset: Boolean,
    private val type: Int,
    private val callback: ResponseHandler<ArrayList<CloudStorageOrderBean>>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(pair: Pair<Int, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            orderListResponseCoroutine(pair, reset, type, callback)
        }
    }
}
