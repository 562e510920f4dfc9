/*
 * Loads the video list for a category and the recommended videos, sending each request through
 * submitDiscoverRequestWithCallback and parsing the JSON reply with TPGson. Unlike the product and
 * search calls, both methods check the error code first. On 0 they parse the body and send an
 * empty error string; on any other code they skip parsing and pass null with the received error
 * text.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.VideoListParams
import com.jaltatia.tpdiscover.bean.VideoListResult
import com.jaltatia.tpdiscover.bean.VideoRecommendListResult
import com.jaltatia.tpdiscover.bean.submitDiscoverRequestWithCallback
import com.jaltatia.tpdiscover.entity.VideoListItem
import kotlinx.coroutines.CoroutineScope

object VideoRepositoryImpl : VideoRepo {
    override fun reqGetVideoList(scope: CoroutineScope, categoryId: Int?, callback: ResponseHandler<VideoListResult?>) {
        // A null categoryId is passed into VideoListParams as is. The page size Int.MAX_VALUE asks
        // for the whole list in this single request, since no paging loop follows.
        submitDiscoverRequestWithCallback(scope, "videos/getList", VideoListParams(categoryId, Int.MAX_VALUE), object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                if (errorCode == 0) {
                    callback.onResponse(errorCode, TPGson.fromJson(res, VideoListResult::class.java), "")
                } else {
                    callback.onResponse(errorCode, null, error)
                }
            }

        })
    }

    override fun reqGetPopularVideos(scope: CoroutineScope, callback: ResponseHandler<List<VideoListItem>?>) {
        submitDiscoverRequestWithCallback(scope, "recommend/videos", null, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                if (errorCode == 0) {
                    // A zero code with a body that parses to null still reports success, with a
                    // null list.
                    callback.onResponse(errorCode, TPGson.fromJson(res, VideoRecommendListResult::class.java)?.videos, "")
                } else {
                    callback.onResponse(errorCode, null, error)
                }
            }
        })
    }

}
