/*
 * Declares the comment requests of the discover feature: sending a comment, updating thumb-up
 * statistics and fetching a comment list. Each call runs in the given CoroutineScope and reports
 * through a ResponseHandler instead of returning a value.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.tpdiscover.bean.CommentListResult
import kotlinx.coroutines.CoroutineScope

interface CommentRepo {
    fun reqSendComment(
        scope: CoroutineScope,
        type: String,
        token: String,
        number: Int,
        comment: String,
        callback: ResponseHandler<Pair<Boolean, String>>
    )

    /**
     * The callback is nullable, so callers can send the update without listening for its result.
     */
    fun reqThumbUp(
        scope: CoroutineScope,
        operation: String,
        type: String,
        number: Int,
        callback: ResponseHandler<Boolean>?
    )

    fun reqGetCommentList(
        scope: CoroutineScope,
        page: Int?,
        pageSize: Int?,
        itemType: String,
        callback: ResponseHandler<CommentListResult?>
    )
}
