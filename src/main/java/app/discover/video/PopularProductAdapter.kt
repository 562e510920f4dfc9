/*
 * Feeds product pictures to a RecyclerView in one of two modes chosen by the carousel flag.
 * Without the flag, the adapter keeps only products whose isCarousel is 1 and reports
 * Int.MAX_VALUE items. It maps each position back into the list by modulo, so ProductViewHolder
 * cards repeat endlessly. With the flag, each product is shown once as a LoadMoreViewHolder with
 * loading and retry handling, followed by one footer that finishes the host Activity. Both modes
 * share the click routing in onBindViewHolder, which opens Tmall or JD links, official product
 * pages or any other URL, and notifies FavoriteShareManager.
 */
package app.discover.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.favorite.FavoriteShareManager
import app.util.isJdUrl
import app.util.isTmallUrl
import app.util.isOfficialProductUrl
import app.util.openProductUrl
import app.util.setDebouncedClickListener

import com.jaltatia.image.imageloader.TPImageLoaderListener
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.entity.PopularProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.ui.product.ProductDetailActivity
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView
import com.jaltatia.util.TPViewUtils

import com.melsaro.ipc.R.drawable as DrawableRes
import databinding.ItemRecommendPopularFooterBinding
import databinding.ItemRecommendPopularMoreBinding
import databinding.ItemRecommendPopularProductBinding

import kotlin.ranges.coerceAtLeast

import androidx.core.content.ContextCompat

/**
 * Des: 热门产品推荐
 */
class PopularProductAdapter(
    private val mContext: Context,
    private val mPopularProductList: MutableList<PopularProduct> = ArrayList(),
    private val carousel: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Sets the minimum card height, converted from 211 dp once when the class loads.
         */
        private val itemHeight: Int = TPScreenUtils.dp2px(211.0f)
    }

    init {
        // Placeholder items for the endless list until real data is set
        if (!carousel && mPopularProductList.isEmpty()) repeat(5) { mPopularProductList.add(PopularProduct()) }
    }

    class LoadMoreViewHolder(binding: ItemRecommendPopularMoreBinding) : RecyclerView.ViewHolder(binding.root) {
        val moreIcon: ImageView = binding.itemRecommendPopularMoreIv
        val loadingView: TPLoadingView = binding.itemRecommendPopularMoreLoadingView
        val errorContainer: ImageView = binding.itemRecommendPopularMoreErrorContainer
    }

    class ProductViewHolder(binding: ItemRecommendPopularProductBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val productImage: ImageView = binding.itemRecommendPopularProductIv
    }

    class FooterViewHolder(binding: ItemRecommendPopularFooterBinding) : RecyclerView.ViewHolder(binding.root) {
        val footerText: TextView = binding.itemRecommendPopularFooterTv
    }

    /**
     * Counts real entries, plus the footer in carousel mode, unlike getItemCount, which reports
     * Int.MAX_VALUE for the endless list. With three products it returns 4 in carousel mode and 3
     * otherwise.
     */
    fun getDisplayCount(): Int = if (carousel) mPopularProductList.size + 1 else mPopularProductList.size

    fun setProducts(popularProductList: List<PopularProduct>) {
        // An equal list returns without a refresh, and passing the adapter's own list returns
        // before clear() could empty it.
        if (mPopularProductList == popularProductList) return
        mPopularProductList.clear()
        // Endless mode keeps only products whose isCarousel is 1, while carousel mode keeps them
        // all. If no product is flagged, the endless mode ends up with zero items.
        if (!carousel) {
            popularProductList.forEach {
                if (it.isCarousel == 1) {
                    mPopularProductList.add(it)
                }
            }
        } else {
            mPopularProductList.addAll(popularProductList)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty endless list reports 0 rather than Int.MAX_VALUE, which keeps the modulo in
        // onBindViewHolder from dividing by zero. In carousel mode the extra slot is the footer.
        return if (carousel) mPopularProductList.size + 1 else if (mPopularProductList.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        // Returns 2 for every endless cell, 1 for the slot just past the last carousel product,
        // and 0 for carousel products. onCreateViewHolder maps these to ProductViewHolder,
        // FooterViewHolder and LoadMoreViewHolder.
        return  when {
            !carousel ->  2
            carousel && position == mPopularProductList.size -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer returns before the list is read, since its position equals the list size and
        // would be out of range. Tapping it finishes the Activity with RESULT_FIRST_USER for its
        // caller; a context that is not an Activity ignores the tap.
        if (holder is FooterViewHolder) {
            holder.footerText.setDebouncedClickListener {
                val activity = mContext as? Activity
                activity?.let {
                    it.setResult(Activity.RESULT_FIRST_USER)
                    it.finish()
                }
            }
            ContextCompat.getDrawable(mContext, DrawableRes.footerForeground)?.let {
                TPViewUtils.setForeground(it, holder.footerText)
            }
            return
        }

        // The endless list wraps around the real items
        val realPosition = if (carousel) position else position % mPopularProductList.size

        // With three products, endless position 7 gives realPosition 1, while carousel positions
        // are used as they are.
        val product = mPopularProductList[realPosition]

        val itemView = holder.itemView
        // Reassigning the params, not just mutating them, makes the view lay out again. Width is
        // the screen width, so on a 1080 px screen the first argument to coerceAtLeast is 810.
        itemView.layoutParams = itemView.layoutParams.also {
            it.width = TPScreenUtils.getScreenSize(itemView.context)[0]
            // When three quarters of the width falls below the minimum, the floor wins: on a 720
            // px screen, 540 is raised to itemHeight.
            it.height = (it.width * 0.75f).toInt().coerceAtLeast(itemHeight)
        }

        itemView.setDebouncedClickListener {
            // Empty URLs ignore taps. Tmall or JD links notify the favorite listener with
            // realPosition and -1 as the last argument. Official product links instead store
            // realPosition in FavoriteShareManager and open ProductDetailActivity.
            if (product.productUrl.isEmpty()) return@setDebouncedClickListener
            if (product.productUrl.isTmallUrl() || product.productUrl.isJdUrl()) {
                FavoriteShareManager.favoriteListener?.onFavoriteUpdate(
                    product.model,
                    product.id,
                    realPosition,
                    product.productUrl,
                    -1
                )
                mContext.openProductUrl(product.productUrl, "RecommendPopularMoreAdapter")
            } else if (isOfficialProductUrl(product.productUrl)) {
                FavoriteShareManager.position = realPosition
                val activity = mContext as? Activity
                activity?.let {
                    ProductDetailActivity.launch(
                        it, Product(
                            product.id,
                            product.slogan,
                            product.model,
                            product.productUrl,
                            product.picture
                        )
                    )
                }
            } else {
                // Any other URL goes to whatever app handles a VIEW intent. A failed start, for
                // example when no app can handle it, is only logged, and the favorite listener is
                // still notified afterwards.
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val webUrl = Uri.parse(product.productUrl)
                intent.data = webUrl
                try {
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    TPLog.e("RecommendPopularMoreAdapter", e.toString())
                }
                FavoriteShareManager.favoriteListener?.onFavoriteUpdate(
                    product.model,
                    product.id,
                    realPosition,
                    product.productUrl,
                    -1
                )
            }
        }
        if (holder is LoadMoreViewHolder) {
            // One listener serves the first load and every retry. Both outcomes hide the spinner,
            // and only a failure reveals the error image, which is hidden again before each
            // attempt.
            val imageLoadListener = object : TPImageLoaderListener {
                override fun onLoadFail() {
                    holder.loadingView.hide()
                    holder.errorContainer.visibility = View.VISIBLE
                }

                override fun onLoadSuccess(drawable: Drawable?) {
                    holder.loadingView.hide()
                }
            }
            holder.errorContainer.visibility = View.GONE
            holder.loadingView.show()
            TPImageLoaderUtil.getInstance().loadImgWithListener(mContext, product.picture, holder.moreIcon, imageLoadListener, null)
            // Tapping the error image repeats the load of the same picture into the same view with
            // the same listener.
            holder.errorContainer.setDebouncedClickListener {
                holder.errorContainer.visibility = View.GONE
                holder.loadingView.show()
                TPImageLoaderUtil.getInstance().loadImgWithListener(mContext, product.picture, holder.moreIcon, imageLoadListener, null)
            }
        } else if (holder is ProductViewHolder) {
            // Endless cells load their picture without a listener, so they have no loading or
            // error state.
            TPImageLoaderUtil.getInstance()
                .loadImg(mContext, product.picture, holder.productImage, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        // Turns the types from getItemViewType into holders: 1 is the footer, 2 is the endless
        // product card, and anything else is the carousel card.
        return when (viewType) {
            1 -> {
                FooterViewHolder(ItemRecommendPopularFooterBinding.inflate(layoutInflater, parent, false))
            }
            2 -> {
                ProductViewHolder(ItemRecommendPopularProductBinding.inflate(layoutInflater, parent, false))
            }
            else -> {
                LoadMoreViewHolder(ItemRecommendPopularMoreBinding.inflate(layoutInflater, parent, false))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Clears whichever picture view the holder type owns; footers hold no image and are
        // skipped.
        if (holder is LoadMoreViewHolder) {
            TPImageLoaderUtil.getInstance().clearImg(holder.moreIcon)
        } else if (holder is ProductViewHolder) {
            TPImageLoaderUtil.getInstance().clearImg(holder.productImage)
        }
    }
}
