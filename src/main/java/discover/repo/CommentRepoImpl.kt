/*
 * Implements CommentRepo by sending each request through submitDiscoverRequestWithCallback with a
 * method path and a parameter bean, then wrapping the raw string reply. Each wrapper passes the
 * code and error through unchanged and turns the string into the type its caller expects. That
 * type is a success flag paired with the body, a bare success flag, or a parsed CommentListResult.
 * Success is judged only by code == 0.
 */
package discover.repo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.CommentListParams
import com.jaltatia.tpdiscover.bean.CommentListResult
import com.jaltatia.tpdiscover.bean.CommentParam
import com.jaltatia.tpdiscover.bean.ThumbUpParam
import com.jaltatia.tpdiscover.bean.submitDiscoverRequestWithCallback
import kotlinx.coroutines.CoroutineScope

internal object CommentRepoImpl : CommentRepo {
    override fun reqSendComment(
        scope: CoroutineScope,
        type: String,
        token: String,
        number: Int,
        comment: String,
        callback: ResponseHandler<Pair<Boolean, String>>
    ) {
        submitDiscoverRequestWithCallback(
            scope = scope,
            method = "comment",
            params = CommentParam(type, token, number, comment),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    // The body is passed on whatever the code, paired with the flag: code 0 gives
                    // (true, res), and code 5 gives (false, res).
                    callback.onResponse(
                        code,
                        (code == 0) to res,
                        error,
                    )
                }
            }
        )
    }

    override fun reqThumbUp(
        scope: CoroutineScope,
        operation: String,
        type: String,
        number: Int,
        callback: ResponseHandler<Boolean>?
    ) {
        submitDiscoverRequestWithCallback(
            scope = scope,
            method = "updateStatisticsData",
            params = ThumbUpParam(operation, type, number),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    // With a null callback the reply is dropped after the request completes.
                    callback?.onResponse(
                        code,
                        code == 0,
                        error,
                    )
                }
            }
        )

    }

    override fun reqGetCommentList(
        scope: CoroutineScope,
        page: Int?,
        pageSize: Int?,
        itemType: String,
        callback: ResponseHandler<CommentListResult?>
    ) {
        // page is the video's or article's id and pageSize the id of the last comment held (null
        // from the start), as every caller passes them; the whole list is asked for.
        callback.onRequest()
        // Unlike the other two methods, this one has already called onRequest on the caller's
        // handler. The item type travels in the method path's query string, while the ids and the
        // limit go in the parameter bean.
        submitDiscoverRequestWithCallback(
            scope,
            method = "comment/getList?type=$itemType",
            CommentListParams(targetId = page, id = pageSize, limit = Int.MAX_VALUE),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    // The body is parsed only on code 0; any other code yields a null result, so
                    // callers must handle null next to the error text.
                    callback.onResponse(
                        code,
                        if (code == 0) TPGson.fromJson(res, CommentListResult::class.java) else null,
                        error,
                    )
                }
            }
        )
    }
}
