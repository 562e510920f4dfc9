/*
 * Shows a list of information items as rows with a thumbnail strip, a title that can highlight a
 * search keyword, and a bottom bar for favorite, comment, repost and thumb-up. The two-argument
 * bind sets up the row's content and click handlers, and the payload bind refreshes the favorite
 * and thumb-up state and the counts from local storage. A full bind with no payloads goes through
 * super, so it also reaches the payload bind. Clicks change item flags in place and pass the item
 * to the lambda callbacks, which the host sets. Three placeholder items are shown until setItems
 * replaces them.
 */
package information.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ActionSheetDialog
import app.dialog.ShareDialog
import app.util.setDebouncedClickListener
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.keyword.KeyWordUtils
import com.jaltatia.tpdiscover.bean.isFavoriteInfo
import com.jaltatia.tpdiscover.bean.isItemThumbUp
import com.jaltatia.tpdiscover.entity.InformationItem
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import kotlinx.coroutines.GlobalScope
import qb.InformationListItemBinding
import app.favorite.FavoriteShareManager
import discover.repo.DiscoverRepos

class InformationListAdapter(private val mContext: Context) : RecyclerView.Adapter<InformationListAdapter.ViewHolder>() {
    private val items: MutableList<InformationItem> =
        mutableListOf()

    /**
     * Read only at bind time to highlight matches in titles, so an empty string shows the plain
     * title.
     */
    private var keyword: String = ""

    /**
     * Null until the host assigns it; it is only read by isDialogShowing.
     */
    var optionDialog: ActionSheetDialog? = null
    private var shareDialog: ShareDialog? = null

    /**
     * Each callback defaults to a no-op, so rows work before the host wires them up.
     */
    var onItemClick: (InformationItem) -> Unit = {}

    var onThumbUpClick: (InformationItem, Int) -> Unit = { _, _ -> }

    var onFavorClick: (InformationItem) -> Unit = {}

    var onCommentClick: (InformationItem) -> Unit = {}

    init {
        // Placeholder items shown until real data is set
        items.run {
            add(InformationItem())
            add(InformationItem())
            add(InformationItem(thumbnails = listOf("", "", "")))
        }
        // A single share dialog serves every row; the repost click loads the clicked item into it
        // before showing it.
        shareDialog = ShareDialog(mContext, false, ShareDialog.ShowType.INFO)
    }

    fun setKeyword(value: String) {
        this.keyword = value
        // This only stores the keyword and fires the exposure callback if one is set; visible rows
        // pick up the new keyword on their next bind.
        FavoriteShareManager.exposureCallback?.onExposureEnd(this.keyword)
    }

    fun setItems(informationItemList: List<InformationItem>) {
        // If the incoming list equals the current one, the contents and the thumb-up counts are
        // left as they are.
        if (items == informationItemList) return
        items.run {
            clear()
            informationItemList.forEach {
                // The local thumb-up is added back when the item is bound
                if (isItemThumbUp(mContext, it.informationUrl, "thumbup_info_history")) {
                    // Example: a server count of 10 that the user has thumbed up locally is stored
                    // as 9, and the payload bind shows 9 + 1 = 10.
                    it.thumbUps--
                }
                add(it)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * True if either the share dialog or the option dialog is on screen.
     */
    val isDialogShowing: Boolean
        get() = shareDialog?.isShowing == true || optionDialog?.isShowing == true

    class ViewHolder(binding: InformationListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val thumbLayout: LinearLayout = binding.informationListItemThumbLayout
        val videoView: ImageView = binding.informationListItemVideoIv
        val titleView: TextView = binding.informationListItemTitleTv
        val defaultLayout: LinearLayout = binding.informationListItemDefaultLayout
        val favorView: TextView = binding.informationListItemBottomBar.commonFavoriteTv
        val commentView: TextView = binding.informationListItemBottomBar.commonCommentTv
        val repostView: TextView = binding.informationListItemBottomBar.commonRepostTv
        val thumbUpView: TextView = binding.informationListItemBottomBar.commonThumbUpTv
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.setDebouncedClickListener { _ ->
            if (item.informationUrl.isEmpty()) {
                return@setDebouncedClickListener
            }
            onItemClick(item)
        }
        holder.thumbLayout.run {
            // The views are rebuilt on every bind because the number of thumbnails differs between
            // items.
            this.removeAllViews()
            val thumbSize = item.thumbnails.size
            val w = TPScreenUtils.getScreenSize(mContext)[0]
            val thumbLp = w.toFloat()
            // The screen width minus the gaps is split evenly, with a height of 9:16 of the width.
            // Example: width 1080, spacing 12, three thumbs gives (1080 - 24) / 3 = 352 by 198.
            val imgW = (thumbLp - resources.getDimension(DimenRes.thumb_spacing) * (thumbSize - 1)) / thumbSize
            val imgH = (imgW * 0.5625f).toInt()
            for ((index, thumb) in item.thumbnails.withIndex()) {
                val iv = ImageView (this.context)
                val lp = LinearLayout.LayoutParams(imgW.toInt(), imgH)
                TPImageLoaderUtil.getInstance().loadImg(iv.context,
                    thumb,
                    iv,
                    TPImageLoaderOptions().setLoadingPic(ContextCompat.getDrawable(iv.context, DrawableRes.thumb_loading)))
                // Only the last thumbnail has no right margin, so the gaps add up to exactly the
                // spacing times (thumbSize - 1) that was taken off above.
                lp.rightMargin = if (index == thumbSize - 1) 0 else iv.resources.getDimension(DimenRes.thumb_spacing).toInt()
                iv.layoutParams = lp
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                addView(iv)
            }
        }
        // The video marker is shown only when previewMode equals 3.
        holder.videoView.visibility = if (item.previewMode == 3) View.VISIBLE else View.GONE
        // An empty informationUrl swaps the title for the default layout.
        if (item.informationUrl.isEmpty()) {
            holder.titleView.visibility = View.GONE
            holder.defaultLayout.visibility = View.VISIBLE
        } else {
            holder.defaultLayout.visibility = View.GONE
            holder.titleView.visibility = View.VISIBLE
            if (keyword.isEmpty()) holder.titleView.text = item.title
            else holder.titleView.text =
                KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(mContext, ColorRes.keyword_highlight), item.title, keyword)
        }
        bindClickListeners(holder, item, position)
    }

    private fun bindClickListeners(holder: ViewHolder, item: InformationItem, position: Int) {
        holder.run {
            favorView.setDebouncedClickListener {
                item.isFavor = !item.isFavor
                // The payload makes only the three-argument bind refresh the favorite state and
                // counts, without rebuilding the thumbnails.
                notifyItemChanged(position, "item_changed_payloads")
                onFavorClick(item)
                // The collect or uncollect request runs on GlobalScope with no callback, so its
                // result does not reach this adapter.
                DiscoverRepos.commentRepo.reqThumbUp(GlobalScope,
                    if (item.isFavor) "COLLECTION" else "CANCELCOLLECTION",
                    "INFORMATION", item.id, null)
            }
            repostView.setDebouncedClickListener {
                shareDialog?.setItems(item)?.show()
            }
            thumbUpView.setDebouncedClickListener {
                // Only the flag is flipped here; the host's onThumbUpClick handles the request and
                // any refresh, which is why the position is passed on.
                item.isthumbUp = !item.isthumbUp
                onThumbUpClick(item, position)
            }
            commentView.setDebouncedClickListener { onCommentClick(item) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, super goes on to the two-argument bind for a full rebind; in both
        // cases the state refresh below runs.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }
        val infoItem = items[position]
        // Favorite and thumb-up flags are reread from local storage, so values set earlier in
        // memory are replaced by what is stored.
        infoItem.isFavor = isFavoriteInfo(mContext, infoItem.informationUrl)
        infoItem.isthumbUp = isItemThumbUp(mContext, infoItem.informationUrl, "thumbup_info_history")
        if (infoItem.isthumbUp)
            // This adds back the local thumb-up that setItems took off, so the count shown
            // includes the user's own vote.
            infoItem.localThumbUps = infoItem.thumbUps + 1
        else
            infoItem.localThumbUps = infoItem.thumbUps

        holder.thumbUpView.text =
            if (infoItem.localThumbUps == 0) holder.itemView.resources.getString(StringRes.empty_count) else infoItem.localThumbUps.toString()

        holder.commentView.text =
            if (infoItem.comments == 0) mContext.resources.getString(StringRes.empty_count) else infoItem.comments.toString()
        holder.favorView.isSelected = items[position].isFavor
        holder.thumbUpView.isSelected = items[position].isthumbUp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(InformationListItemBinding.inflate(LayoutInflater.from(mContext), parent, false))

    /**
     * Each thumbnail ImageView is passed to the loader's clearImg before the holder is reused; the
     * views themselves are only removed at the next bind.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        val thumbLayout = holder.thumbLayout
        val childCount = thumbLayout.childCount
        for (i in 0 until childCount) {
            val childAt = thumbLayout.getChildAt(i)
            if (childAt is ImageView) {
                TPImageLoaderUtil.getInstance().clearImg(childAt)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object
}
