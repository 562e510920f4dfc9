/*
 * Handles one page of the paged service list for a device and channel key. On success, a fresh
 * request clears the cached pages and the offset. The page is parsed, the offset grows by its item
 * count, and the converted items are appended to the list cached for the key before the handler
 * receives 0. Otherwise the handler gets the code and its message.
 */
package cloudstorage

import android.text.TextUtils
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean

class ServiceListPageHandler(
    private val g: Boolean,
    private val h: String,
    private val i: Int,
    private val j: ResponseHandler<Int>
) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val info1 = PelreRexServiceManagerImpl.serviceInfoMap[Pair(h, i)]
            // A fresh request drops the cached pages and restarts the offset
            if (g) {
                // This clears the cached lists for every key, not just this one.
                PelreRexServiceManagerImpl.serviceInfoListMap.clear()
                PelreRexServiceManagerImpl.serviceInfoMap.remove(Pair(h, i))
                PelreRexServiceManagerImpl.recordOffset = 0
            }
            val bean = TPGson.fromJson(
                it.second,
                ServiceListResponseBean::class.java
            )
            // For example, offset 20 with a 10-item page becomes 30; a null body or list adds 0.
            PelreRexServiceManagerImpl.recordOffset += bean?.serviceList?.size?:0

            val list: ArrayList<CloudStorageServiceInfo> = ArrayList<CloudStorageServiceInfo>()
            bean?.serviceList?.let {
                for (bean in it) {
                    val info: CloudStorageServiceInfo = bean.transferPelreRex()
                    val serviceID = info.serviceID
                    // An item is marked current when its serviceID matches the cached entry for
                    // the same key, read before a fresh request removes it.
                    if (TextUtils.equals(serviceID, info1?.serviceID)) {
                        info.isCurrent = true
                    }
                    list.add(info)
                }
            }
            // This also runs when parsing fails, storing an empty list for the key.
            if (PelreRexServiceManagerImpl.serviceInfoListMap.get(Pair(h, i)) == null) {
                PelreRexServiceManagerImpl.serviceInfoListMap[Pair(h, i)] = list
            } else {
                PelreRexServiceManagerImpl.serviceInfoListMap[Pair(h, i)]?.addAll(list)
            }
            j.onResponse(0, 0, "")
        } else {
            j.onResponse(
                it.first,
                it.first,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
