/*
 * Parses a successful video data response and passes its videoData list to the handler; parse
 * failures and error codes both yield an empty list with a looked-up message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.VideoData
import com.jaltatia.tplibcomm.bean.VideoDataResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext

class VideoDataResponseCallback(private val callback:ResponseHandler<ArrayList<VideoData>>): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        if(it.first==0) {
            val response = TPGson.fromJson(it.second,VideoDataResponse::class.java)
            // Either a null parse or a null videoData field falls through to the -1 branch.
            response?.videoData?.let{videoData ->
                callback.onResponse(it.first,videoData,"")
            } ?: kotlin.run {
                callback.onResponse(-1, arrayListOf() , TPNetworkContext.getErrorMessage(-1))
            }
        }
        else{
            callback.onResponse(it.first, arrayListOf() , TPNetworkContext.getErrorMessage(it.first))
        }
    }

}
