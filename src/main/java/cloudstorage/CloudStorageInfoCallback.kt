/*
 * Handles a cloud response as a function of (code, body): on success it parses the body, stores
 * the converted info in the shared service map under (key, index), and reports the result to the
 * optional handler.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceResponseBean

import callbacks.ResponseHandler

internal class CloudStorageInfoCallback(private val callback: ResponseHandler<CloudStorageServiceInfo?>?, private val key:String, private val index: Int): Function1<Pair<Int, String>, Unit> {
    override fun invoke(pair: Pair<Int, String>) {
        if (pair.first == 0) {
            val bean = TPGson.fromJson(pair.second, ServiceResponseBean::class.java)
            if (bean != null) {
                PelreRexServiceManagerImpl.serviceInfoMap[Pair(key, index)] = bean.transferPelreRex()
            }
            // Reports whatever the map holds, so a failed parse can return an earlier cached value
            // or null.
            callback?.onResponse(0, PelreRexServiceManagerImpl.serviceInfoMap[Pair(key, index)], "")
        } else {
            callback?.onResponse(pair.first, null, TPNetworkContext.getErrorMessage(pair.first))
        }
    }
}
