/*
 * Forwards a result pair's code to the ResponseHandler without reading its string part.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class HumanHighlightCountCallback(private val callback:ResponseHandler<Int>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        if(it.first==0) {
            callback.onResponse(0, 0 , "")
        }
        else{
            // Non-zero codes go out as both code and value, e.g. onResponse(5, 5, message).
            callback.onResponse(it.first, it.first , TPNetworkContext.getErrorMessage(it.first))
        }
    }

}
