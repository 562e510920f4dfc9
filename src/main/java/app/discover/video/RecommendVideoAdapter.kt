/*
 * Shows recommended videos as cards sized so two fit across the screen, each with a 16:9
 * thumbnail, a title and a play button. Items with an empty title are placeholders that show a
 * placeholder view and ignore clicks. The list starts with two default items until updateItems
 * replaces all of it, and a click passes the item and its bound position to the listener.
 */
package app.discover.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.hideView
import app.util.setDebouncedClickListener
import app.util.showView
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.entity.VideoListItem
import databinding.RecommendVideoItemBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import androidx.core.content.ContextCompat

class RecommendVideoAdapter(private val context: Context) :
    RecyclerView.Adapter<RecommendVideoAdapter.ViewHolder>() {

    class ViewHolder(binding: RecommendVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView = binding.listitemRecommendVideoTitleTv
        val playView = binding.listitemRecommendVideoPlayBtn
        val cvView = binding.listitemRecommendVideoCv
        val ivView = binding.listitemRecommendVideoIv
        val ptHolderView = binding.listitemRecommendVideoPlaceHolder
    }

    interface OnItemClickListener {
        fun onItemClick(item: VideoListItem, position: Int)
    }

    /**
     * Two default-constructed items fill the row before the first updateItems call, so two cards
     * show at once, drawn as placeholders while their titles are empty.
     */
    private val items = mutableListOf<VideoListItem>().apply {
        add(VideoListItem())
        add(VideoListItem())
    }

    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflated = RecommendVideoItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(inflated)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val screenWidth = TPScreenUtils.getScreenSize(context)[0]
        // Half of what is left after gapPx; for example, a 1080px screen with a gapPx of 156 gives
        // (1080 - 156) / 2 = 462px per card.
        val cardWidth = (screenWidth - gapPx) / 2
        // Position is captured at bind time. updateItems calls notifyDataSetChanged, which rebinds
        // every row, so the captured value is refreshed.
        holder.itemView.setDebouncedClickListener {
            if (item.title.isEmpty()) {
                return@setDebouncedClickListener
            }
            listener?.onItemClick(item, position)
        }
        // Assigning the modified params back makes the view request a new layout with the new
        // width.
        holder.itemView.layoutParams.run {
            width = cardWidth
            holder.itemView.layoutParams = this
        }
        holder.cvView.layoutParams.run {
            width = cardWidth
            // 0.5625 is 9/16, so a 462px card gets a 259px-high thumbnail area.
            height = (cardWidth * 0.5625F).toInt()
            holder.cvView.layoutParams = this
        }
        TPImageLoaderUtil.getInstance().loadImg(
            context,
            item.thumbnail, holder.ivView, TPImageLoaderOptions().setLoadingPic(
                ContextCompat.getDrawable(context, DrawableRes.loadingPic)
            )
        )
        if (item.title.isEmpty()) {
            hideView(holder.titleView)
            hideView(holder.playView)
            showView(holder.ptHolderView)
        } else {
            showView(holder.titleView)
            showView(holder.playView)
            hideView(holder.ptHolderView)
            holder.titleView.text = item.title
        }
    }

    fun updateItems(recommendVideoList: List<VideoListItem>) {
        items.clear()
        items.addAll(recommendVideoList)
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the image keeps a reused holder from showing the previous item's thumbnail.
        TPImageLoaderUtil.getInstance().clearImg(holder.ivView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Computed once, when the companion is first used, and shared by every bind.
         */
        val gapPx = TPScreenUtils.dp2px(60f - 8f);
    }
}
