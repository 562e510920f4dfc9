/*
 * Reports any Throwable to the handler as code -1 with an empty list and the message
 * TPNetworkContext gives for -1.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.VideoData
import com.jaltatia.tpnetworkutil.TPNetworkContext

class VideoDataErrorCallback(private val callback:ResponseHandler<ArrayList<VideoData>>): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, arrayListOf() , TPNetworkContext.getErrorMessage(-1))
    }

}
