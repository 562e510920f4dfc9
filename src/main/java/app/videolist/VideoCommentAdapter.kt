/*
 * Shows video comments in a RecyclerView. setComments copies a new list into the adapter and
 * refreshes the whole view. Each bind then fills one row with the comment's text, author name and
 * relative time. A quoted reply is shown only when the comment has one.
 */
package app.videolist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.formatRelativeTime
import com.jaltatia.tpdiscover.entity.VideoComment
import databinding.VideoCommentListVhBinding

class VideoCommentAdapter(private val context: Context?) :
    RecyclerView.Adapter<VideoCommentAdapter.ViewHolder>() {
    /**
     * The adapter's own copy, filled only by setComments, so later changes to the caller's list do
     * not reach the rows.
     */
    private val comments: MutableList<VideoComment> = ArrayList()

    class ViewHolder(viewBinding: VideoCommentListVhBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val contentLayout = viewBinding.videoCommentListVhContentLl
        val userNameView = viewBinding.videoCommentListVhUserNameTv
        val timeView = viewBinding.videoCommentListVhTimeTv
        val replyLayout = viewBinding.videoCommentListVhReplyCl
        val replyNameView = viewBinding.videoCommentListVhReplyNameTv
        val replyContentLayout = viewBinding.videoCommentListVhReplyContentLl
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            VideoCommentListVhBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        comments[position].let {
            holder.contentLayout.setTitle(it.content)
            holder.userNameView.text = it.cloudUserName
            // With no context the time text is set to null, which leaves the view empty.
            holder.timeView.text = context?.let { context ->
                formatRelativeTime(context, it.time)
            }
            // Rows are recycled, so both branches set the visibility; otherwise a row reused from
            // a comment with a reply would keep showing that old reply.
            if (it.reply == null) {
                holder.replyLayout.visibility = ConstraintLayout.GONE
            } else {
                holder.replyLayout.visibility = ConstraintLayout.VISIBLE
                holder.replyNameView.text = it.reply.authorName
                holder.replyContentLayout.setTitle(it.reply.content)
            }
        }
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    fun setComments(itemList: List<VideoComment>) {
        // List equality compares contents element by element, so an equal new list skips the copy
        // and the refresh.
        if (comments == itemList) {
            return
        }
        comments.clear()
        comments.addAll(itemList)
        // Redraws every row, since no per-item change is worked out.
        notifyDataSetChanged()
    }
}
