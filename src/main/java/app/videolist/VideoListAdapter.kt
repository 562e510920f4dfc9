/*
 * Shows a scrolling list of videos: each row has a 16:9 player area, cover image, title, view
 * count, duration and a bottom bar for favourite, thumb-up, comment and share, plus a shop button
 * when the item has a product URL. The host fills the list through updateVideoList and handles row
 * actions through the public lambda fields. Each bind first lays out the row and wires its click
 * handlers, then refreshes favourite, thumb-up, comment count and shop-button state; payload-only
 * rebinds run just that refresh. Thumb-up counts stay consistent because updateVideoList lowers
 * the stored count for items the user has already thumbed up, and the refresh adds one back for
 * display.
 */
package app.videolist

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ShareDialog
import app.util.CountFormatter
import app.util.hideView
import app.util.openProductUrl
import app.util.setDebouncedClickListener
import app.util.setSafeClickListener
import app.util.showView
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.bean.isFavoriteVideo
import com.jaltatia.tpdiscover.bean.isItemThumbUp
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import databinding.VideoListVhBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import discover.repo.DiscoverRepos
import androidx.core.view.ViewCompat
import kotlinx.coroutines.GlobalScope

// 视频列表适配器
class VideoListAdapter(val mContext: Context) : RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {

    /**
     * Each callback defaults to a no-op, so a row can invoke it before the host assigns one; this
     * one receives the tapped item and the player's live info.
     */
    var itemClickListener: (VideoListItem, TPMediaVideoView.PlayerInfo) -> Unit = { _, _ -> }
    var favorListener: (VideoListItem) -> Unit = {}
    /**
     * Receives the item after its isThumbUp flag has been flipped, together with the adapter
     * position captured when the row was bound.
     */
    var thumbUpListener: (VideoListItem, Int) -> Unit = { _, _ -> }
    var playClickListener: (VideoListItem, TPMediaVideoView.PlayerInfo) -> Unit = { _, _ -> }
    var playerAction: () -> Unit = {}
    var detachAction: () -> Unit = {}
    var retryAction : () -> Unit = {}
    /**
     * Called at the end of each full bind, after the row's handlers are set, so the host can
     * attach its own player state to the holder.
     */
    var holderBindListener : (ViewHolder, Int) -> Unit = { _, _ -> }

    /**
     * The adapter's only data source; updateVideoList replaces its contents, and the bind methods
     * index it by adapter position.
     */
    val videoList = mutableListOf<VideoListItem>()

    /**
     * One share dialog is created with the adapter and reused for every row; each repost click
     * loads the clicked item into it before showing it.
     */
    private var dialogHelper: ShareDialog? = ShareDialog(mContext, false, ShareDialog.ShowType.VIDEO)

    class ViewHolder(binding: VideoListVhBinding) : RecyclerView.ViewHolder(binding.root) {
        val videoView = binding.videoListVhDetailVideoView
        val coverView = binding.videoListVhCoverView
        val playerView = binding.videoListVhPlayerView
        val viewsText = binding.videoListVhViewsTv
        val timeText = binding.videoListVhTimeTv
        val shopButton = binding.videoListVhShopBtn
        val titleText = binding.videoListVhTitleTv
        val coverImage = binding.videoListVhCoverIv
        val favorText = binding.videoListItemBottomBar.commonFavoriteTv
        val commentText = binding.videoListItemBottomBar.commonCommentTv
        val repostText = binding.videoListItemBottomBar.commonRepostTv
        val thumbUpText = binding.videoListItemBottomBar.commonThumbUpTv
        // Runs the debounced row click handler set during bind, so code can open an item as if the
        // user had tapped it.
        fun performItemClick() {
            itemView.callOnClick()
        }

        // Read from the video view on each access, so callers get the player state at click time
        // rather than at bind time.
        val playerInfo2: TPMediaVideoView.PlayerInfo
            get() = videoView.playerInfo

        fun bindVideo(videoListItem: VideoListItem) {
            videoView.forcePortrait = !videoListItem.isHorizontal
            TPViewUtils.setVisibility(View.INVISIBLE, coverView)
        }

        fun showVideo() {
            videoView.releaseVideoView()
            TPViewUtils.setVisibility(View.VISIBLE, coverView)
        }

        fun hideCover() {
            coverView.showView()
        }

        fun setProgress(progress: Long) {
            videoView.setProgressInfo(progress)
        }

        fun setPlayState(state: TPMediaVideoView.PlayerState) {
            videoView.setState(state)
        }

        fun setRenderView(view: TPTextureGLRenderView) {
            videoView.setVideoView(view)
        }

        fun setMuted(muted: Boolean) {
            videoView.updatePlayPauseIcon(muted)
        }

        fun seekTo(position: Long) {
            videoView.updateProgress(position)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = videoList[position]
        val itemSize = holder.playerView.layoutParams
        // 16:9 player height from the screen width
        itemSize.height = (TPScreenUtils.getScreenSize(mContext)[0] * 0.5625f).toInt()
        holder.playerView.layoutParams = itemSize
        holder.viewsText.text = item.views.toString()
        holder.timeText.text = TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("mm:ss"), item.videoTimeStamp)
        holder.setProgress(item.videoTimeStamp)
        TPImageLoaderUtil.getInstance().loadImg(mContext, item.thumbnail, holder.coverImage, null)
        // Favourite state comes from local storage for the item's video URL, not from the server
        // data.
        item.isFavor = isFavoriteVideo(mContext, item.videoUrl)
        holder.titleText.text = item.title
        if (item.productUrl.isEmpty()) {
            holder.shopButton.hideView()
        }
        holder.videoView.setOnSimplePlayerListener(object : TPMediaVideoView.SimpleListener {
            override fun onPlayPauseClick() {
                playerAction.invoke()
            }

        })
        holder.itemView.setDebouncedClickListener {
            itemClickListener.invoke(item, holder.playerInfo2)
        }
        holder.favorText.setDebouncedClickListener {
            // The UI and local flag flip first, then the request is sent with COLLECTION or
            // CANCELCOLLECTION to match the new state; it runs in GlobalScope, so it outlives this
            // row.
            item.isFavor = !item.isFavor
            it.isSelected = item.isFavor
            favorListener.invoke(item)
            DiscoverRepos.commentRepo.reqThumbUp(
                GlobalScope,
                if (item.isFavor) "COLLECTION" else "CANCELCOLLECTION",
                "VIDEOS", item.id, null
            )
        }
        // Only the flag changes here; the displayed count and selected state are left to the
        // host's listener and a later refresh bind.
        holder.thumbUpText.setDebouncedClickListener {
            item.isThumbUp = !item.isThumbUp
            thumbUpListener.invoke(item, position)
        }
        holder.repostText.setDebouncedClickListener {
            val dialog = dialogHelper?.setItems(
                videoItem = item
            )
            dialog?.show()
        }
        holder.commentText.setDebouncedClickListener {
            playClickListener.invoke(item, holder.playerInfo2)
        }
        holder.shopButton.setSafeClickListener {
            mContext.openProductUrl(item.productUrl, "VideoListAdapter")
        }
        holderBindListener.invoke(holder, position)
        // 1dp in pixels
        ViewCompat.setElevation(holder.shopButton, (Resources.getSystem().displayMetrics.density * 1 + 0.5f).toInt().toFloat())
        ContextCompat.getDrawable(mContext, DrawableRes.BACKGROUND_COMMENT_BAR_RIPPLE)?.let {
            TPViewUtils.setForeground(it, holder.favorText)
        }

    }

    /**
     * RecyclerView calls this overload for every bind; with no payloads the super call runs the
     * full two-argument bind first, and the state refresh below runs in both cases.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }
        val item = videoList[position]
        item.isFavor = isFavoriteVideo(mContext, item.videoUrl)
        item.isThumbUp = isItemThumbUp(mContext, item.videoUrl, "thumbup_video_history")
        // The displayed count is rebuilt from thumbUps on each bind, so rebinding never adds one
        // twice; e.g. a stored 9 with an active thumb-up shows 10.
        item.localThumbUps = item.thumbUps
        if (item.isThumbUp) {
            item.localThumbUps += 1
        }
        holder.thumbUpText.text = CountFormatter.formatCount(mContext.resources, item.localThumbUps)
        holder.commentText.text = CountFormatter.formatCount(mContext.resources, item.comments)
        holder.favorText.isSelected = videoList[position].isFavor
        holder.thumbUpText.isSelected = videoList[position].isThumbUp
        // Handles both cases because a recycled holder may still have its shop button hidden from
        // an earlier item.
        if (item.productUrl.isEmpty()) {
            holder.shopButton.hideView()
        } else {
            holder.shopButton.showView()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val binding = VideoListVhBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Clears the cover image so a slow load started for the old item cannot land on the reused
     * view.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        TPImageLoaderUtil.getInstance().clearImg(holder.coverImage)
    }

    fun updateVideoList(itemList: List<VideoListItem>) {
        // The list counts as changed when sizes differ or any item is unequal to the new item at
        // its own position. When nothing changed, the current
        // item objects are kept and no refresh is posted.
        val isListChanged = videoList.size != itemList.size || videoList.indices.any {
            videoList[it] != itemList.getOrNull(it)
        }
        // A snapshot of the old item objects taken before clearing, used below to tell items
        // already held apart from ones just received.
        val adjusted = videoList.toList()
        if(isListChanged) {
            videoList.clear()
            videoList.addAll(itemList)
        }

        // the user's own thumb-up is added back to the count on bind; items already held were
        // lowered when they came in
        videoList.onEach {
            // Compared by identity, not equals, so a new object equal to an old one is still
            // treated as new and lowered. Example: an item arriving with thumbUps 10 that the user
            // has thumbed up is stored as 9, and the bind-time refresh displays 10.
            if(adjusted.none { old -> old === it } && isItemThumbUp(mContext, it.videoUrl, "thumbup_video_history")) {
                it.thumbUps -= 1
            }
        }

        if(isListChanged) {
            // A full refresh is posted only when the contents were replaced; count adjustments on
            // an unchanged list are not pushed to the rows.
            notifyDataSetChanged()
        }
    }

    companion object {
    }
}
