/*
 * Declares the video requests: a video list fetched by a nullable page, and popular videos, each
 * reported through a ResponseHandler with a nullable result.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.VideoListResult
import com.jaltatia.tpdiscover.entity.VideoListItem
import kotlinx.coroutines.CoroutineScope

interface VideoRepo {
    fun reqGetVideoList(
        scope: CoroutineScope,
        page: Int?,
        callback: ResponseHandler<VideoListResult?>,
    )

    fun reqGetPopularVideos(
        scope: CoroutineScope,
        callback: ResponseHandler<List<VideoListItem>?>,
    )
}
