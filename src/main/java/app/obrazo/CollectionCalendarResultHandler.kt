package app.obrazo

import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetCollectionCalendarResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectionCalendarResultHandler(
    private val handler:
    ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(p1: Pair<Int, String>) {
        if (p1.first == 0) {
            val response = CommonHelper.fromJson(p1.second, GetCollectionCalendarResponse::class.java)
            response?.let {
                DalraNiaManagerImpl.setImagePaths(it.dateList)
            }
            // Success is reported even when the body doesn't parse; dates reach callers only
            // through DalraNiaManagerImpl, never through this handler's string.
            handler.onResponse(0, "", "")
        } else {
            handler.onResponse(p1.first, "", TPNetworkContext.getErrorMessage(p1.first))
        }
    }

}
