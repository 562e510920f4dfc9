/*
 * Binds a list of popular information entries to cards in a RecyclerView. It starts with five
 * placeholder entries, whose empty titles make each card show its loading layout. setItems
 * replaces the list wholesale and calls notifyDataSetChanged. After that, onBindViewHolder shows
 * each real title, thumbnail and play icon, and a tap opens InformationDetailActivity with the
 * entry's fields. Recycled holders have their thumbnail cleared through the image loader.
 */
package app.discover.video

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.favorite.FavoriteShareManager
import app.util.setDebouncedClickListener

import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdiscover.bean.isItemThumbUp
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.PopularInformation
import com.jaltatia.tpdiscover.ui.information.InformationDetailActivity

import databinding.ItemRecommendInformationBinding

/**
 * Des: 热门资讯推荐
 */
class PopularInformationAdapter(private val mContext: Context, private val mInfoItemList: MutableList<PopularInformation> = ArrayList()): RecyclerView.Adapter<PopularInformationAdapter.PopularInformationViewHolder>() {
    /**
     * Runs on every construction, so five placeholders are appended even when a non-empty list is
     * passed in; the first setItems call clears them along with everything else.
     */
    init {
        // Placeholder items, shown with the loading layout until real data is set
        repeat(5) { mInfoItemList.add(PopularInformation()) }
    }

    override fun onViewRecycled(holder: PopularInformationViewHolder) {
        super.onViewRecycled(holder)
        // Releases the thumbnail load on the recycled view so a reused holder does not keep
        // showing the previous entry's image.
        TPImageLoaderUtil.getInstance().clearImg(holder.thumbnail)
    }

    class PopularInformationViewHolder(binding: ItemRecommendInformationBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val thumbnail: ImageView = binding.itemRecommendInformationIv
        val playIcon: ImageView = binding.itemRecommendInformationPlayIv
        val titleView: TextView = binding.itemRecommendInformationTitleTv
        val loadingLayout: LinearLayout = binding.itemRecommendInformationDefaultLoadingLl
    }

    override fun onBindViewHolder(holder: PopularInformationViewHolder, position: Int) {
        val information = mInfoItemList[position]

        // The listener captures this bind's entry and position. An entry with an empty title
        // ignores taps, and a context that is not an Activity makes the tap do nothing. Otherwise
        // the position is stored in FavoriteShareManager before the detail screen opens.
        holder.itemView.setDebouncedClickListener {
            if (information.title.isEmpty()) return@setDebouncedClickListener
            val activity = mContext as? Activity
            activity?.let {
                FavoriteShareManager.position = position
                InformationDetailActivity.launch(
                    it, InformationItem(
                        information.id,
                        information.title,
                        informationUrl = information.informationUrl,
                        thumbnails = information.thumbnail,
                        views = information.views,
                        thumbUps = information.thumbUps,
                        comments = information.comments
                    )
                )
            }
        }

        // A previewMode of 3 is the only value that shows the play icon; every other value hides
        // it, which also resets a recycled holder.
        holder.playIcon.visibility =
            if(information.previewMode == 3) View.VISIBLE else View.GONE

        // Only the first URL in the thumbnail list is loaded.
        TPImageLoaderUtil.getInstance().loadImg(
            mContext, information.thumbnail[0], holder.thumbnail, null
        )
        if (information.title.isEmpty()) {
            holder.titleView.visibility = View.GONE
            holder.loadingLayout.visibility = View.VISIBLE
        } else {
            holder.loadingLayout.visibility = View.GONE
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = information.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularInformationViewHolder {
        return PopularInformationViewHolder(
            ItemRecommendInformationBinding.inflate(
                LayoutInflater.from(mContext), parent, false
            )
        );
    }

    override fun getItemCount(): Int {
        return mInfoItemList.size
    }

    fun setItems(popularInfoList: List<PopularInformation>) {
        // Uses structural list equality, so an equal list returns early with no refresh. Passing
        // the adapter's own list also returns here before clear() could empty it.
        if (mInfoItemList == popularInfoList) return
        mInfoItemList.clear()
        for (information in popularInfoList) {
            // Entries the user has already thumbed up, according to the thumbup_info_history
            // record, have thumbUps lowered by one on the passed object before it is stored.
            if (isItemThumbUp(mContext, information.informationUrl, "thumbup_info_history")) {
                information.thumbUps -= 1
            }
            mInfoItemList.add(information)
        }
        // Triggers a full refresh because the whole list is replaced and placeholder cards switch
        // from the loading layout to the title.
        notifyDataSetChanged()
    }
}
