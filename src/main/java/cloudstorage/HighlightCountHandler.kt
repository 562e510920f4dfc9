/*
 * Turns a network result pair into a count callback. Status 0 with a parseable body that carries a
 * count reports (0, count, ""). Any other status is forwarded with -1 as the value, together with
 * the platform error message for it.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightCountResponse

class HighlightCountHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val response = TPGson.fromJson(it.second, GetHighlightCountResponse::class.java)
            // A null parse result or a null count both reach the elvis branch, which reports code
            // -1 and value -1.
            response?.count?.let { count ->
                handler.onResponse(0, count, "")
            }
                ?: handler.onResponse(
                    -1,
                    -1,
                    TPNetworkContext.getErrorMessage(
                        -1
                    )
                )
        } else {
            handler.onResponse(
                it.first,
                -1,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
