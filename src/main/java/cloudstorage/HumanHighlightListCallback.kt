/*
 * Parses a successful highlight page, appends its events to the shared humanCollectionList and
 * reports the next timestamp; non-zero codes report 0L with a looked-up message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightResponse

class HumanHighlightListCallback(private val callback:ResponseHandler<Long>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        if(it.first==0) {
            val response = TPGson.fromJson(it.second,GetHighlightResponse::class.java)
            response?.let{ highlightResponse ->
                for(event in highlightResponse.eventList)
                {
                    // Nothing here clears the list, so events from successive pages accumulate.
                    CloudStorageServiceManagerImpl.humanCollectionList.add(event)
                }
                // nextTimestamp arrives as a string: "1700" becomes 1700L, and text that does not
                // parse as a Long becomes 0L.
                callback.onResponse(it.first,highlightResponse.nextTimestamp.toLongOrNull() ?: 0L,"")
            } ?: kotlin.run {
                // A null parse reports code -1 and adds no events.
                callback.onResponse(-1, 0L, "")
            }
        }
        else{
            callback.onResponse(it.first, 0L, TPNetworkContext.getErrorMessage(it.first))
        }
    }

}
