/*
 * Turns a cloud push-mobile response into a handler call. Code 0 with a parseable body yields the
 * parsed bean, while an unparseable body or a nonzero code yields null data and the message for
 * the code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean

class PushMobileResultHandler(private val g: ResponseHandler<CloudPushMobileBean?>) :
    Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val cloudbean = TPGson.fromJson(
                it.second,
                CloudPushMobileBean::class.java
            )
            if (cloudbean != null) {
                g.onResponse(0, cloudbean, "")
            } else {
                // A body that parses to null is reported as code -1 even though the request itself
                // returned 0.
                g.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
            }
        } else {
            g.onResponse(
                it.first,
                null,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
