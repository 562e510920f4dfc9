/*
 * Shows a bottom-sheet comment panel for either an information item or a video, loading its
 * comment list and sending new comments through DiscoverRepos.commentRepo. Callers construct it
 * with a coroutine scope and a ShowType, then call bind with a token and the matching item; bind
 * stores them and starts loading. The list area switches between loading, empty, list and error
 * views, and tapping the error view reloads. Tapping the input bar opens an InputDialog:
 * submitting sends the comment, and closing it copies the typed text, or the hint, back into the
 * bar. Send results appear in one lazily created CommentToast, which dismiss cancels.
 */
package app.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.BaseBottomSheetDialog
import app.dialog2.CommentToast
import app.track.TrackProxy
import app.util.hideView
import app.util.showView
import app.util.unwrapActivity
import app.videolist.VideoCommentAdapter
import callbacks.ResponseHandler
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.bean.CommentListResult
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.VideoComment
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.CommentDialogBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import discover.repo.DiscoverRepos
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope

class CommentDialog(
    private val mContext: Context,
    private val host: CoroutineScope?,
    showType: ShowType
) : BaseBottomSheetDialog<CommentDialogBinding>(mContext), View.OnClickListener {

    companion object {
        /**
         * 30 dp is converted to pixels once; the list decoration adds it as bottom padding under
         * the last comment row.
         */
        private val BOTTOM_SPACE_PX = TPScreenUtils.dp2px(30f)

        fun getBottomSpace(): Int {
            return BOTTOM_SPACE_PX
        }
    }

    enum class ShowType {
        INFO,
        VIDEO
    }

    private var showType = ShowType.INFO
    private var token = ""
    private var informationItem: InformationItem? = null
    private var videoItem: VideoListItem? = null
    private var commentDialog: InputDialog? = null
    private val commentAdapter = VideoCommentAdapter(mContext)
    /**
     * Maps server failure messages from a send to user-facing text; any message not listed here
     * falls back to the comment_fail string.
     */
    private val errorMessages = mapOf<String?, String>(
        null to "网络异常，评论失败",
        "the token is invalid" to "身份令牌无效",
        "the token is expired" to "令牌已过期",
        "the comment is empty" to "评论内容为空",
        "comment too long.Maximum length of comment is 120 characters" to "评论长度过长"
    )
    /**
     * Declared before the init block, so the binding is already inflated when init wires up the
     * views.
     */
    override val binding = CommentDialogBinding.inflate(layoutInflater)
    private var toastView: CommentToast? = null
    private var comments: List<VideoComment>? = null

    init {
        initCommentDialog()
        this.showType = showType
        // The sheet fills the width and 0.618 of the screen height, e.g. 1236 px on a display 2000
        // px tall.
        setContentView(binding.root, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (context.resources.displayMetrics.heightPixels * 0.618).toInt()
        ))

        binding.closeButton.setOnClickListener(this)
        TPViewUtils.setOnClickListenerTo(this, binding.closeButton, binding.inputView, binding.commentBottomDialogErrFl)
        binding.commentBottomDialogRlv.adapter = commentAdapter
        binding.commentBottomDialogRlv.addItemDecoration(BottomSpaceDecoration())
        ContextCompat.getDrawable(context, DrawableRes.comment_list_foreground)?.let {
            TPViewUtils.setForeground(it, binding.commentBottomDialogRlv, binding.commentBottomDialogErrFl)
        }
    }

    /**
     * Call this after construction to supply the request token and the item that matches showType;
     * only that item is read. It starts loading comments at once and returns this for chaining.
     */
    fun bind(token: String, informationItem: InformationItem? = null, videoItem: VideoListItem? = null): CommentDialog {
        this.token = token
        this.informationItem = informationItem
        this.videoItem = videoItem
        loadComments()
        return this
    }

    /**
     * Cancels the toast and clears the reference, so a later showToast builds a new one.
     */
    override fun dismiss() {
        super.dismiss()
        toastView?.cancel()
        toastView = null
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.closeButton -> dismiss()
            binding.inputView -> commentDialog?.show()
            // The error view doubles as a retry button.
            binding.commentBottomDialogErrFl -> loadComments()
        }
    }

    // 根据加载结果切换空视图、列表和错误视图的显示
    private fun showState(isSuccess: Boolean, isEmpty: Boolean) {
        with(binding) {
            // Loading ends whichever way the request went, and the input bar is shown in every
            // outcome.
            commentBottomDialogLoadingIv.hide()
            if (isSuccess) {
                if (isEmpty) {
                    commentBottomDialogNullTv.showView()
                    commentBottomDialogRlv.hideView()
                    commentBottomDialogErrFl.hideView()
                } else {
                    commentBottomDialogNullTv.hideView()
                    commentBottomDialogRlv.showView()
                    commentBottomDialogErrFl.hideView()
                }
            } else {
                commentBottomDialogNullTv.hideView()
                commentBottomDialogRlv.hideView()
                commentBottomDialogErrFl.showView()
            }
            commentBottomDialogInputFl.showView()
        }
    }

    private fun initCommentDialog() {
        // Runs from init before showType is assigned; the callbacks read showType, token and the
        // items only when they fire.
        commentDialog = InputDialog(context).also { dialog ->
            val hint = dialog.context.getString(StringRes.comment_hint)
            dialog.setInputHint(hint)
            dialog.onDismiss = { content ->
                val finalContent = if (content.isEmpty()) {
                    dialog.context.getString(StringRes.comment_hint)
                } else {
                    content
                }
                binding.inputView.text = finalContent
            }
            dialog.onSubmit = { content ->
                sendComment(content)
            }
        }
    }

    private fun sendComment(content: String) {
        val type = when (showType) {
            ShowType.INFO -> "INFORMATION"
            ShowType.VIDEO -> "VIDEOS"
        }
        val currentId = when (showType) {
            ShowType.INFO -> informationItem?.id
            ShowType.VIDEO -> videoItem?.id
        } ?: 0

        // Without a host scope no request is made and no toast appears.
        host?.let { h ->
            DiscoverRepos.commentRepo.reqSendComment(
                h, type, token, currentId, content,
                object : ResponseHandler<Pair<Boolean, String>> {
                    override fun onResponse(
                        code: Int,
                        res: Pair<Boolean, String>,
                        error: String
                    ) {
                        // res.first reports success; on failure res.second is looked up in
                        // errorMessages.
                        if (res.first) {
                            showToast(context.getString(StringRes.comment_success))
                        } else {
                            showToast(errorMessages[res.second] ?: context.getString(StringRes.comment_fail))
                        }
                    }
                }
            )
        }
    }

    private fun loadComments() {
        val type = if (showType == ShowType.VIDEO) "VIDEOS" else "INFORMATION"
        // Unlike sendComment, a missing item passes a null id straight to the request.
        val currentId = if (showType == ShowType.VIDEO) {
            videoItem?.id
        } else {
            informationItem?.id
        }

        host?.let { h ->
            DiscoverRepos.commentRepo.reqGetCommentList(
                h, currentId, null, type,
                object : ResponseHandler<CommentListResult?> {
                    override fun onResponse(
                        code: Int,
                        result: CommentListResult?,
                        error: String
                    ) {
                        // A null result shows the error view, which can be tapped to retry; a
                        // non-null result with no comments shows the empty view.
                        if (result != null) {
                            val commentList = result.comments
                            if (commentList.isNullOrEmpty()) {
                                showState(true, true)
                            } else {
                                // The adapter gets a new list only when it is non-empty, so an
                                // empty reload leaves the earlier rows in the adapter behind the
                                // hidden list.
                                commentAdapter.setComments(commentList)
                                comments = commentList
                                showState(true, false)
                            }
                        } else {
                            // result 为 null 时的处理
                            showState(false, false)
                        }
                    }

                    // Fires when the request starts and switches to the loading view first.
                    override fun onRequest() {
                        showLoading()
                    }
                }
            )
        }
    }

    /**
     * Adds getBottomSpace() pixels below the child at the adapter's last position, e.g. item 9 of
     * 10; with no adapter nothing is added.
     */
    class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 判断是否是最后一项
            val isLastItem = parent.adapter?.itemCount?.let { count ->
                parent.getChildAdapterPosition(view) == count - 1
            } ?: false
            // 如果是最后一项，添加底部偏移
            if (isLastItem) {
                outRect.bottom = getBottomSpace()
            }
        }
    }

    private fun showLoading() {
        with(binding) {
            commentBottomDialogLoadingIv.show()
            commentBottomDialogNullTv.hideView()
            commentBottomDialogRlv.hideView()
            commentBottomDialogErrFl.hideView()
        }
    }

    private fun showToast(text: String) {
        // Reuses one CommentToast, creating and caching it on first use.
        toastView.let {
            it ?: CommentToast(mContext, false).apply {
                toastView = this
            }
        }
        // Nothing is shown if mContext does not unwrap to an Activity. With notifications enabled
        // the toast is anchored to the first child of the activity's content view, otherwise to
        // this sheet's root; 2000 is passed as the show duration.
        mContext.unwrapActivity()?.let { activity ->
            toastView?.show(
                text,
                2000,
                if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                    activity.findViewById<ViewGroup>(android.R.id.content)
                        .getChildAt(0)
                } else {
                    binding.root
                },
                false
            )
        }
    }
}
