/*
 * Parses a successful pet highlight page, adds each event to the shared petCollectionList, then
 * hands the next-page timestamp to the handler; error codes get 0L and a looked-up message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightResponse

class PetHighlightListCallback(private val callback:ResponseHandler<Long>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        if(it.first==0) {
            val response = TPGson.fromJson(it.second,GetHighlightResponse::class.java)
            response?.let{ highlightResponse ->
                for(event in highlightResponse.eventList)
                {
                    // Events are appended and never cleared here, so repeated pages accumulate in
                    // the list.
                    CloudStorageServiceManagerImpl.petCollectionList.add(event)
                }
                callback.onResponse(it.first,highlightResponse.nextTimestamp.toLongOrNull() ?: 0L,"")
            } ?: kotlin.run {
                // Code -1 signals that the body parsed to null.
                callback.onResponse(-1, 0L, "")
            }
        }
        else{
            callback.onResponse(it.first, 0L, TPNetworkContext.getErrorMessage(it.first))
        }
    }

}
