/*
 * Shows the products of one secondary classification, with a search entry and a right-hand drawer
 * of tag filters. initData2 reads the classification and search keywords from the intent, and
 * initView5 sets up the views and asks the view model for products and tags. observeViewModel
 * sends searchResults to the product adapter, selectedTags to the tag adapter (recomputing grid
 * spans), and defaultTags to the filter icon's visibility. Opening the drawer copies defaultTags
 * into selectedTags for editing; confirming writes them back to defaultTags and runs a search.
 * FavoriteShareManager carries the source name and id to the detail screen.
 */
package com.jaltatia.tpdiscover.ui.product

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.entity.ProductChildTag
import com.jaltatia.tpdiscover.entity.ProductSecondaryClassification
import com.jaltatia.tpdiscover.entity.ProductTagItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.tpdiscover.ui.search.SearchActivity
import com.jaltatia.util.TPViewUtils
import databinding.ProductListBinding
import discover.R
import app.favorite.FavoriteShareManager
import app.discover.list.ProductListAdapter
import app.discover.list.ProductListViewModel
import app.discover.list.ProductTagAdapter
import app.utils.AppRecoveryUtils
import app.dialog2.ResultViewModel
import app.track.TrackProxy
import app.util.centerInParent

class ProductListActivity : BaseDiscoverActivity<ProductListViewModel, ProductListBinding>() {

    companion object {
        const val PRODUCT_SECONDARY_BEAN = "product_secondary_bean"
        const val PRODUCT_LIST_SEARCH_KEY = "search_keywords"
    }
    /**
     * Timestamp taken when initData2 runs.
     */
    var startTime : Long = 0
    private var secondaryClassification: ProductSecondaryClassification? = null
    private var searchKeywords: ArrayList<String>? = null
    /**
     * Result of the recovery check in onCreate, handed back to AppRecoveryUtils in onDestroy.
     */
    private var isRedirected = false
    
    /**
     * FavoriteShareManager.sourceId as it was in initData2, written back before each product
     * detail is opened.
     */
    private var productPath = ""
    private val productAdapter = ProductListAdapter()
    private val tagAdapter = ProductTagAdapter()
    /**
     * One span width per tag adapter position, out of the 6-span grid; rebuilt by
     * calculateSpanSizes each time tags are submitted.
     */
    private var spanSizes = mutableListOf<Int>()
    
    override fun createBinding(): ProductListBinding = ProductListBinding.inflate(layoutInflater)
    
    override fun createViewModel(): ProductListViewModel = ViewModelProvider(this)[ProductListViewModel::class.java]

    override fun initView5(savedInstanceState: Bundle?) {
        initSearchView()
        initDrawer()
        initProductList()
        TPViewUtils.setOnClickListenerTo(this, binding.backButton, binding.searchButton, binding.filterIcon, 
            binding.resetButton, binding.confirmButton, binding.productListNoNetworkContainer)
        binding.productListLoadingView.centerInParent(binding.productListLoadingContainer)
        binding.productListFilterNoItemLl.centerInParent(binding.productListLoadingContainer)
        binding.productListNoNetworkLl.centerInParent(binding.productListNoNetworkContainer)
        // A null classification id is passed through as is; initData2 substitutes a classification
        // with id 0 when the intent has none.
        viewModel.loadProducts(secondaryClassification?.id)
        viewModel.loadTagItems(secondaryClassification?.id)
    }
    
    override fun initData2(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        // Without the extra, the screen uses id 0 and an empty name, so the title and sourceName
        // become empty.
        secondaryClassification = intent.getParcelableExtra(PRODUCT_SECONDARY_BEAN) ?: ProductSecondaryClassification(0, "", "")
        FavoriteShareManager.sourceName = secondaryClassification?.name ?: ""
        productPath = FavoriteShareManager.sourceId
        searchKeywords = intent.getStringArrayListExtra(PRODUCT_LIST_SEARCH_KEY)
        ContextCompat.getDrawable(this, R.drawable.icon_products_discover_filter_wrapper)?.let {
            TPViewUtils.setForeground(
                it,
                binding.filterIcon,
                binding.productListNoNetworkContainer
            )
        }
    }

    private fun initProductList() {
        // Opening a product first restores this list's sourceId and sourceName, so the detail
        // screen reports this list as its source.
        binding.productRecyclerView.adapter = productAdapter
        binding.productRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        productAdapter.listener = object : ProductListAdapter.ProductClickListener {
            override fun onProductClick(product: Product) {
                FavoriteShareManager.apply {
                    sourceId = productPath
                    secondaryClassification?.let { sourceName = it.name }
                }
                ProductDetailActivity.launch(this@ProductListActivity, product)
            }
        }
        binding.productRecyclerView.setHasFixedSize(true)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each selectedTags assignment in onClick lands in submitTags, which also recomputes the
        // span table.
        viewModel.searchResults.observe(this) { submitProducts(it) }
        viewModel.selectedTags.observe(this) { submitTags(it) }
        viewModel.defaultTags.observe(this) { updateEmptyView(it) }
    }
    
    private fun initSearchView() = binding.searchView.run {
        // The search view never keeps focus: gaining it clears focus at once and opens
        // SearchActivity with this view and the current keywords.
        setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                clearFocus()
                FavoriteShareManager.recordSearchEntry()
                SearchActivity.startSearch(this@ProductListActivity, v, 2, searchKeywords)
            }
        }
        TPViewUtils.setTransitionName(this, getString(R.string.search_view_transition_name))
    }

    private fun initDrawer() {
        immersionBar.statusBarDarkFont(isStatusBarDarkIcon(), 0.4f).init()
        (binding.titleBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = TPScreenUtils.getStatusBarHeight(this@ProductListActivity)
        val drawerContentParams = binding.drawerContent.layoutParams
        // The drawer fills the screen width less 56dp, leaving a strip of the list visible beside
        // it.
        drawerContentParams.width = TPScreenUtils.getScreenSize(this@ProductListActivity)[0] - TPScreenUtils.dp2px(56f)
        binding.drawerContent.layoutParams = drawerContentParams
        binding.titleText.text = secondaryClassification?.name
        binding.drawerLayout.run {
            setScrimColor(ContextCompat.getColor(this@ProductListActivity, R.color.drawer_scrim))
            // Locked closed, so a swipe cannot open the drawer; only the filter icon's openDrawer
            // call does.
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        binding.tagRecyclerView.run {
            layoutManager = GridLayoutManager(this@ProductListActivity, 6).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Reads the table filled by calculateSpanSizes, so it needs one entry for
                        // every adapter position.
                        return spanSizes[position]
                    }
                }
            }
            adapter = tagAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
    }
    
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.backButton -> onBackPressed()
            // Tapping the no-network container retries the product load.
            binding.productListNoNetworkContainer -> viewModel.loadProducts(secondaryClassification?.id)
            binding.searchButton -> {
                binding.filterIcon.isSelected = false
                // A search from the search button clears the filter icon's selected state.
                viewModel.searchProducts(secondaryClassification?.id, true)
            }
            binding.filterIcon -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val tagItems = ArrayList<ProductTagItem>()
                // Builds new lists from defaultTags with copy() of each child tag, so edits in the
                // drawer stay in selectedTags until confirm.
                viewModel.defaultTags.value?.forEach { tagItem ->
                    val childTags = ArrayList<ProductChildTag>()
                    tagItem.childTags.forEach { childTag -> childTags.add(childTag.copy()) }
                    tagItems.add(ProductTagItem(tagItem.tagClassId, tagItem.tagClassName, childTags))
                }
                viewModel.selectedTags.value = tagItems
                binding.drawerLayout.openDrawer(Gravity.END)
            }
            binding.resetButton -> {
                // Changes isSelected on the tag objects held by selectedTags, then reassigns the
                // list so the observer redraws; each class needs at least one child tag.
                val tagItems = viewModel.selectedTags.value?.toMutableList() ?: ArrayList()
                tagItems.forEach { tagItem ->
                    tagItem.childTags.forEach { childTag: ProductChildTag ->
                        childTag.isSelected = false
                    }
                    // Index 0 of each class's children is the "all" option that a reset leaves
                    // selected.
                    tagItem.childTags[0].isSelected = true
                }
                viewModel.selectedTags.value = tagItems
            }
            binding.confirmButton -> {
                val tagItems = ArrayList<ProductTagItem>()
                var isTagSelected = false
                viewModel.selectedTags.value?.let { tagList ->
                    tagList.forEach { tagItem ->
                        val childTags = ArrayList<ProductChildTag>()
                        // When the first child is selected, that class does not count as filtered.
                        val isAllTagSelected = tagItem.childTags[0].isSelected
                        tagItem.childTags.forEach { childTag: ProductChildTag ->
                            if (!isAllTagSelected && !isTagSelected && childTag.isSelected) {
                                isTagSelected = true
                            }
                            childTags.add(childTag.copy())
                        }
                        tagItems.add(ProductTagItem(tagItem.tagClassId, tagItem.tagClassName, childTags))
                    }
                }
                // Committing to defaultTags also triggers updateEmptyView, and the next drawer
                // opening starts from these tags.
                viewModel.defaultTags.value = tagItems
                viewModel.searchProducts(secondaryClassification?.id)
                binding.filterIcon.isSelected = isTagSelected
                binding.drawerLayout.closeDrawer(Gravity.END)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is skipped and none of the setup runs.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    override fun onResultState(state: ResultViewModel.ResultState) {}
    
    override fun showLoading(isLoading: Boolean) {
        binding.apply {
            // Hides every result state and shows only the loading container and spinner.
            productRecyclerView.visibility = View.GONE
            productListNoNetworkContainer.visibility = View.INVISIBLE
            productListLoadingContainer.visibility = View.VISIBLE
            productListLoadingView.show()
            productListFilterNoItemLl.visibility = View.INVISIBLE
        }
    }

    override fun dismissLoading(hasData: Boolean, hasNetwork: Boolean) {
        binding.apply {
            productListLoadingView.hide()
            if (hasData) {
                productRecyclerView.visibility = View.VISIBLE
                productListNoNetworkContainer.visibility = View.INVISIBLE
                productListLoadingContainer.visibility = View.INVISIBLE
                productListFilterNoItemLl.visibility = View.INVISIBLE
            } else {
                productRecyclerView.visibility = View.GONE
                // With hasNetwork true the code shows productListNoNetworkContainer; with it false
                // it shows the loading container and the no-item layout.
                if (hasNetwork) {
                    productListNoNetworkContainer.visibility = View.VISIBLE
                    productListLoadingContainer.visibility = View.INVISIBLE
                    productListFilterNoItemLl.visibility = View.INVISIBLE
                } else {
                    productListNoNetworkContainer.visibility = View.INVISIBLE
                    productListLoadingContainer.visibility = View.VISIBLE
                    productListFilterNoItemLl.visibility = View.VISIBLE
                }
            }
        }
    }
    
    // Spreads the tags over a 6-span grid; item view type 1 takes a whole row.
    private fun calculateSpanSizes(count: Int) {
        // Every position starts at 2 spans, three per row; span sums the widths of tags still
        // waiting in the current row, and row is that row's first index.
        spanSizes = MutableList(count) { 2 }
        var span = 0
        var row = 0
        for (i in 0 until count) {
            if (tagAdapter.getItemViewType(i) == 1) {
                spanSizes[i] = 6
                row = i + 1
                // A header closes the row above it: when the two items before it differ and
                // neither is 6, the last takes the width of the one before it, so the pair is
                // even.
                if (i >= 2 && spanSizes[i - 1] != 6 && spanSizes[i - 1] != spanSizes[i - 2])
                    spanSizes[i - 1] = spanSizes[i - 2]
            } else {
                val tag = tagAdapter.getChildTag(i)
                // Estimated tag width is 13dp per character plus 28dp; measuredWidth is 0 until
                // the list is measured, and then every tag gets a full row.
                val listWidth = TPScreenUtils.dp2px(tag.tagName.length * 13f + 28)
                val itemWidth = binding.tagRecyclerView.measuredWidth
                var curSpan = 0
                // Example with a 900 px list: 450 px or more takes 6 spans, 300 to 449 px takes 3,
                // below 300 px takes 2.
                if (listWidth * 2 >= itemWidth) {
                    spanSizes[i] = 6
                } else if (listWidth * 3 >= itemWidth) {
                    curSpan = 3
                    spanSizes[i] = 3
                    span += curSpan
                    // A sum of 5 (a 2 and a 3) or 6 (two 3s) closes the row, and every tag in it
                    // becomes 3 so the two share it evenly.
                    if (span == 5 || span == 6) {
                        if (row <= i) {
                            for (j in row..i)
                                spanSizes[j] = 3
                        }
                    } else if (span == 7) {
                        for (j in row until i)
                            spanSizes[j] = 3
                        row = i
                        span = 3
                        continue
                    } else {
                        // A lone 3 stays pending; continue skips the reset below, so span keeps
                        // its sum.
                        continue
                    }
                } else {
                    curSpan = 2
                    spanSizes[i] = 2
                    span += curSpan
                    if (span == 5 || span == 6) {
                        if (row <= i) {
                            var asSpanCount = 3
                            // Three pending 2s (i - row == 2) fill the row at 2 each; a 3 and a 2
                            // both become 3.
                            if (i - row == 2)
                                asSpanCount = 2
                            for (j in row..i)
                                spanSizes[j] = asSpanCount
                        }
                    } else {
                        // A sum of 2 or 4 stays pending for the next tag.
                        continue
                    }
                }
                // Reached after a full-width tag or a closed row; the next row starts at the
                // following position.
                row = i + 1
            }
            span = 0
        }
        // Evens out the last two items by the same rule used before a header.
        if (count >= 2 && spanSizes[count - 1] != 6 && spanSizes[count - 1] != spanSizes[count - 2])
            spanSizes[count - 1] = spanSizes[count - 2]
    }

    private fun submitProducts(products: List<Product>)  = productAdapter.updateProducts(products)
    private fun submitTags(tags: List<ProductTagItem>) {
        // Tag items must be set before spans are computed, because the calculation reads view
        // types and child tags from the adapter.
        tagAdapter.setTagItems(tags)
        calculateSpanSizes(tagAdapter.itemCount)
        tagAdapter.notifyItemRangeChanged(0, tagAdapter.itemCount)
    }

    /**
     * The filter icon shows only when defaultTags is non-null and non-empty.
     */
    private fun updateEmptyView(items: List<ProductTagItem>?) { binding.filterIcon.isVisible = !items.isNullOrEmpty() }

}
