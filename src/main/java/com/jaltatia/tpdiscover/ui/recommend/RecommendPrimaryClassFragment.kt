/*
 * Hosts a recommendation screen with three sections fed by a HomeViewModel: an auto-advancing
 * product carousel with a dot indicator, a two-row horizontal video grid, and a vertical
 * information list. initView builds the lists, initVM creates the view model, and onViewCreated
 * subscribes to its three LiveData streams and then starts a load. Pull-to-refresh and a tap on
 * the no-network panel reload the data, and showLoading and dismissLoading switch between the
 * loading, error and content containers. A main-thread Handler reposts the carousel runnable every
 * three seconds; onMyResume starts it and onMyPause stops it. Taps on section links either open
 * activities or ask actionListener to switch tabs.
 */
package com.jaltatia.tpdiscover.ui.recommend

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.discover.video.HomeViewModel
import app.discover.video.PopularInformationAdapter
import app.discover.video.PopularProductAdapter
import app.discover.video.RecommendVideoAdapter
import app.dialog2.ResultViewModel
import app.favorite.FavoriteShareManager
import app.track.TrackProxy
import app.util.centerInParent
import com.jaltatia.phone.screen.TPScreenUtils
import databinding.RecommendPrimaryClassBinding
import com.jaltatia.tpdiscover.entity.VideoListItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import com.jaltatia.tpdiscover.ui.video.VideoDetailActivity
import com.jaltatia.tpdiscover.ui.widget.DurationLayoutManager
import com.jaltatia.tpdiscover.ui.widget.TPSmartRefreshHeader
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import ui.decoration.FooterSpaceDecoration
import ui.decoration.GridItemDecoration
import java.util.Collections

class RecommendPrimaryClassFragment :
    BaseDiscoverFragment<RecommendPrimaryClassBinding>(),
    View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Advances the carousel one page and always reposts itself after 3000 ms, so one post keeps it
     * running until it is removed or the activity is gone, when it returns without reposting. It
     * only scrolls while the list is idle so it does not fight a user drag; the next position
     * would only reach Int.MAX_VALUE at the last adapter position, and then it jumps back to 0.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (activity == null || activity?.isDestroyed == true) return

            val adapter = productAdapter
            if (adapter != null && adapter.itemCount > 0 &&
                binding?.carouselRecycler?.scrollState == RecyclerView.SCROLL_STATE_IDLE
            ) {
                val layoutManager = binding?.carouselRecycler?.layoutManager as? LinearLayoutManager
                if (layoutManager != null) {
                    val nextPos = layoutManager.findFirstVisibleItemPosition() + 1
                    if (nextPos == Int.MAX_VALUE) {
                        binding?.carouselRecycler?.scrollToPosition(0)
                    } else {
                        binding?.carouselRecycler?.smoothScrollToPosition(nextPos)
                    }
                }
            }
            handler.postDelayed(this, 3000)
        }
    }

    private var homeViewModel: HomeViewModel? = null
    /**
     * Shared with RecommendScrollListener, which reads its display count to place the indicator.
     */
    internal var productAdapter: PopularProductAdapter? = null
    private var videoAdapter: RecommendVideoAdapter? = null
    private var informationAdapter: PopularInformationAdapter? = null
    /**
     * Pixel offset between indicator dots; RecommendScrollListener multiplies it by the current
     * page index.
     */
    internal var spacing: Int = 0
    /**
     * Set by the host to switch tabs when a section link is tapped or a product result comes back.
     */
    var actionListener: Callback2? = null

    // Lets the carousel scroll listener reach the view binding.
    internal fun currentBinding(): RecommendPrimaryClassBinding? = binding

    private fun refreshHome() {
        homeViewModel?.loadHomeData()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(bundle: Bundle?) {
        binding?.apply {
            TPViewUtils.setOnClickListenerTo(
                this@RecommendPrimaryClassFragment,
                viewMore,
                favoriteEntry,
                noNetworkContainer,
                videoSectionAction
            )

            carouselRecycler.apply {
                adapter = PopularProductAdapter(context).also { productAdapter = it }
                setHasFixedSize(true)
            }

            videoRecycler.apply {
                adapter = RecommendVideoAdapter(context).also { videoAdapter = it }
                setHasFixedSize(true)
                // A horizontal GridLayoutManager uses its span count as the number of rows; the
                // video observer resets it once the real list arrives.
                videoAdapter?.let { adapter ->
                    layoutManager = GridLayoutManager(
                        context,
                        if (adapter.itemCount > 2) 2 else 1,
                        GridLayoutManager.HORIZONTAL,
                        false
                    )
                    addItemDecoration(GridItemDecoration())
                    adapter.listener = object : RecommendVideoAdapter.OnItemClickListener {
                        override fun onItemClick(videoListItem: VideoListItem, position: Int) {
                            activity?.let {
                                // recordIndex is the item's position in the unfiltered list as set
                                // by filterVideos, not its position on screen after the swap.
                                FavoriteShareManager.position = videoListItem.recordIndex
                                VideoDetailActivity.startForResult(
                                    it,
                                    this@RecommendPrimaryClassFragment,
                                    videoListItem
                                )
                            }
                        }
                    }
                }
            }

            informationRecycler.apply {
                layoutManager = LinearLayoutManager(context)
                informationAdapter = PopularInformationAdapter(context)
                adapter = informationAdapter
                addItemDecoration(FooterSpaceDecoration())
            }

            spacing = resources.getDimension(DimenRes.discover_dimen_7).toInt()

            // Width follows the screen width and height is three quarters of it, capped; for
            // example 1080 px wide gives 810 px, cut to CAROUSEL_MAX_HEIGHT if that is smaller.
            // This block also replaces the layout manager with DurationLayoutManager and adds
            // paging snap plus the indicator listener.
            carouselRecycler.apply {
                layoutParams = layoutParams.apply {
                    width = TPScreenUtils.getScreenSize(context)[0]
                    height = (width * 0.75f).toInt().coerceAtMost(
                        CAROUSEL_MAX_HEIGHT
                    )
                }
                layoutManager = DurationLayoutManager(context)
                adapter = productAdapter
                PagerSnapHelper().attachToRecyclerView(this)
                addOnScrollListener(RecommendScrollListener(this, this@RecommendPrimaryClassFragment))
            }

            refreshLayout.apply {
                setRefreshHeader(TPSmartRefreshHeader(context))
                setOnRefreshListener { refreshHome() }
            }

            centerInParent(noNetworkIv, noNetworkContainer)
            centerInParent(loadingView, loadingContainer)

            refreshLayout.isHorizontalScrollBarEnabled = false
            androidx.core.content.ContextCompat.getDrawable(root.context, DrawableRes.clickable_foreground)?.let { fgDrawable ->
                TPViewUtils.setForeground(
                    fgDrawable,
                    viewMore,
                    videoSectionAction,
                    favoriteEntry,
                    noNetworkContainer
                )
            }
        }
    }

    /**
     * Keeps the view model in homeViewModel so the observers and refresh calls can use it, and
     * returns it to the base class.
     */
    override fun initVM(): ResultViewModel {
        val viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel = viewModel
        return viewModel
    }

    override fun initVB(inflater: LayoutInflater, root: ViewGroup?): RecommendPrimaryClassBinding =
        RecommendPrimaryClassBinding.inflate(inflater, root, false)

    /**
     * Only a result code of 1 on request code 1 is handled; it switches the host to the product
     * tab, and other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1) {
            when (requestCode) {
                1 -> {
                    actionListener?.onTabProduct()
                }
            }
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        binding?.apply {
            when (view) {
                viewMore -> {
                    activity?.let {
                        RecommendPopularProductMoreActivity.launch(it, this@RecommendPrimaryClassFragment)
                    }
                }
                favoriteEntry -> {
                    // Both section links turn on sortMode before switching tabs, but this one
                    // calls onFavoriteClear while the video link calls onFavoriteSync.
                    FavoriteShareManager.sortMode = true
                    FavoriteShareManager.favoriteListener?.onFavoriteClear()
                    actionListener?.onTabInformation()
                }
                noNetworkContainer -> {
                    refreshHome()
                }
                videoSectionAction -> {
                    FavoriteShareManager.sortMode = true
                    FavoriteShareManager.favoriteListener?.onFavoriteSync()
                    actionListener?.onTabVideo()
                }
            }
        }
    }

    override fun onMyPause() {
        super.onMyPause()
        // Stops the carousel timer while hidden and reports stayTimeInterval to the favorite
        // callback.
        handler.removeCallbacks(autoScrollRunnable)
        FavoriteShareManager.favoriteCallback?.onItemSelected(stayTimeInterval)
    }

    override fun onMyResume() {
        super.onMyResume()
        // Removing first keeps a single pending runnable even if resume runs twice without a
        // pause.
        handler.removeCallbacks(autoScrollRunnable)
        handler.postDelayed(autoScrollRunnable, 3000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the first load so its results are delivered to them.
        observeViewModel()
        refreshHome()
    }

    override fun showLoading(isLoading: Boolean) {
        binding?.apply {
            // During pull-to-refresh the refresh header is the only loading indicator, and the
            // full-screen loader appears only when isFirstLoad is not true.
            if (refreshLayout.isRefreshing) return
            if (homeViewModel?.isFirstLoad != true) {
                contentContainer.visibility = View.GONE
                noNetworkContainer.visibility = View.GONE
                loadingContainer.visibility = View.VISIBLE
                loadingView.show()
            }
        }
    }

    override fun dismissLoading(isSucceed: Boolean, needShowError: Boolean) {
        binding?.apply {
            // Ends any refresh or load-more state whether the request succeeded or failed, then
            // shows either the content or the no-network panel.
            refreshLayout.finishRefresh(true)
            refreshLayout.finishLoadMore()
            loadingView.hide()
            loadingContainer.visibility = View.GONE

            if (isSucceed) {
                noNetworkContainer.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE
            } else {
                noNetworkContainer.visibility = View.VISIBLE
                contentContainer.visibility = View.GONE
            }
        }
    }

    private fun observeViewModel() {
        homeViewModel?.apply {
            productsLiveData.observe(viewLifecycleOwner, Observer { items ->
                var carouselItems = items.filter { it.isCarousel == 1 }
                if (carouselItems.size > 5) {
                    carouselItems = carouselItems.subList(0, 5)
                }
                updateCarouselIndicator(carouselItems.size)
                productAdapter?.setProducts(carouselItems.toMutableList())
                binding?.carouselRecycler?.apply {
                    // The timer is reset around the jump so the first automatic advance comes a
                    // full 3000 ms after new data. Starting at size * 100 (500 for five items)
                    // leaves room to scroll backwards, and 500 % 5 is 0, so the scroll listener
                    // puts the indicator on the first dot.
                    this@RecommendPrimaryClassFragment.handler.removeCallbacks(autoScrollRunnable)
                    scrollToPosition(carouselItems.size * 100)
                    this@RecommendPrimaryClassFragment.handler.postDelayed(autoScrollRunnable, 3000)
                }
            })

            informationLiveData.observe(viewLifecycleOwner, Observer {
                // An empty list hides the section and leaves the adapter's previous items in
                // place.
                setInformationVisible(it.isNotEmpty())
                if (it.isNotEmpty()) {
                    informationAdapter?.setItems(it)
                }
            })

            videosLiveData.observe(viewLifecycleOwner, Observer {
                // Two rows are used only for more than two videos; one or two videos fit a single
                // row.
                val filteredVideos = filterVideos(it)
                setVideoSectionVisible(filteredVideos.isNotEmpty())
                if (filteredVideos.isNotEmpty()) {
                    (binding?.videoRecycler?.layoutManager as? GridLayoutManager)?.setSpanCount(
                        if (filteredVideos.size > 2) 2 else 1
                    )
                    videoAdapter?.updateItems(filteredVideos)
                }
            })
        }
    }

    private fun filterVideos(items: List<VideoListItem>): List<VideoListItem> {
        // Every item gets its original index, including dropped ones, and only the first four are
        // kept. With three or more, items 1 and 2 swap: A,B,C,D,E becomes A,C,B,D, so in a two-row
        // grid filled column by column B sits beside A on the top row.
        return items.filterIndexedTo(ArrayList()) { index, item ->
            item.recordIndex = index
            index < 4
        }.apply {
            if (size >= 3) {
                Collections.swap(this, 1, 2)
            }
        }
    }

    /**
     * Shows dots below size and hides dots at indices size..4, so size 3 shows dots 0 to 2 and
     * hides 3 and 4, and size 0 hides all five. INVISIBLE keeps the hidden dots' space in the layout.
     */
    private fun updateCarouselIndicator(size: Int) {
        // Five or more, which the observer never exceeds, shows all dots.
        if (size < 5) {
            binding?.indicatorContainer?.apply {
                for (i in 0..4) {
                    getChildAt(i)?.visibility = if (i < size) View.VISIBLE else View.INVISIBLE
                }
            }
        } else {
            binding?.indicatorContainer?.apply {
                for (i in 0..4) {
                    getChildAt(i)?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setVideoSectionVisible(isVisible: Boolean) {
        binding?.apply {
            TPViewUtils.setVisibility(
                if (isVisible) View.VISIBLE else View.GONE,
                videoSectionTitle,
                videoSectionAction,
                videoRecycler
            )
        }
    }

    private fun setInformationVisible(isVisible: Boolean) {
        binding?.apply {
            TPViewUtils.setVisibility(
                if (isVisible) View.VISIBLE else View.GONE,
                informationHeader,
                favoriteEntry,
                informationRecycler
            )
        }
    }

    companion object {
        /**
         * Computed once when the class is first used.
         */
        private val CAROUSEL_MAX_HEIGHT = TPScreenUtils.dp2px(211f)

        fun newInstance(): RecommendPrimaryClassFragment =
            RecommendPrimaryClassFragment()
    }

    /**
     * Implemented by the host so this fragment can ask it to show the information, video or
     * product tab.
     */
    interface Callback2 {
        fun onTabInformation()
        fun onTabVideo()
        fun onTabProduct()
    }
}
