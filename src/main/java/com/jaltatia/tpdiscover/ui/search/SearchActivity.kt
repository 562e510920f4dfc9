/*
 * Runs a product or information search screen that opens with a shared-element transition and
 * shows one result list whose adapter depends on the search type passed in the launching Intent.
 * Typing rebuilds a suggestion list from the recommended keywords and the stored history, while a
 * submit, a tag tap or a suggestion tap goes through submitQuery, which starts the ViewModel
 * search and moves the keyword to the head of the history. Visibility of the recommend, history,
 * suggestion, result, loading and no-result areas is driven by the ViewModel's resultState and
 * keywords LiveData through the observers set in observeViewModel. initData2 must set searchType
 * before initView5 runs, because the search box hint, the adapter choice and the layout visibility
 * all read it.
 */
package com.jaltatia.tpdiscover.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.jaltatia.tpdiscover.R
import com.jaltatia.tpdiscover.bean.saveFavoriteInfo
import com.jaltatia.tpdiscover.databinding.SearchBinding
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity
import com.jaltatia.tpdiscover.ui.information.InformationDetailActivity
import com.jaltatia.tpdiscover.ui.product.ProductDetailActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import information.ui.InformationListAdapter
import app.discover.list.ProductListAdapter
import app.utils.AppRecoveryUtils
import app.dialog2.ResultViewModel
import app.search.SearchKeywordAdapter
import app.search.SearchViewModel
import app.track.TrackProxy
import java.text.Collator
import java.util.Locale

/**
 * 产品 / 资料搜索
 */
class SearchActivity : BaseDiscoverActivity<SearchViewModel, SearchBinding>() {
    /**
     * Set in onCreate from the recovery utility's result and handed back to it in onDestroy, so
     * one decision governs whether both base lifecycle calls are skipped.
     */
    private var shouldSkipLifecycle = false

    private var searchKeywords: ArrayList<String>? = null // 传递的推荐关键词
    private var lastPageKeyword: String? = null // 传递的搜索框提示语
    private var currentKeyword: String? = null // 当前搜索词

    private var productAdapter: ProductListAdapter? = null
    private var informationAdapter: InformationListAdapter? = null
    private var keywordAdapter: SearchKeywordAdapter? = null

    // 自动补全列表（输入词 + 推荐 + 历史关键词）
    private val suggestionList: MutableList<String> = ArrayList()
    /**
     * Row index of the last thumb-up tap; onThumbChanged refreshes only this row, so a later tap
     * overwrites an earlier one before its result arrives.
     */
    private var thumbUpPosition = 0

    companion object {
        /**
         * JvmField exposes TAG to Java callers as a plain static field rather than through a
         * companion getter.
         */
        @JvmField
        val TAG: String = SearchActivity::class.java.simpleName

        /**
         * 启动方式 1：从 Activity 启动
         */
        fun startSearch(
            activity: Activity,
            shareView: View,
            searchType: Int,
            searchKeywords: ArrayList<String>?
        ) = activity.startActivity(
            Intent(activity, SearchActivity::class.java).apply {
                // These extra keys must match the ones read in initData2; this entry point sends
                // no hint extra, so the hint falls back to the per-type string.
                putExtra("search_type", searchType)
                putExtra("search_keywords", searchKeywords)
            },
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                shareView,
                activity.getString(R.string.search_transition)
            ).toBundle()
        )

        /**
         * 启动方式 2：从 Fragment 启动（带上一页搜索框提示语）
         */
        fun startSearchFromFragment(
            activity: Activity,
            fragment: Fragment,
            shareView: View,
            searchType: Int,
            lastPageKeyword: String?,
            searchKeywords: ArrayList<String>?
        ) = fragment.startActivity(
            Intent(activity, SearchActivity::class.java).apply {
                // Same extras as startSearch plus the previous page's hint, which setupSearchView
                // prefers over the per-type hint.
                putExtra("search_type", searchType)
                putExtra("search_keyword_from_last_page", lastPageKeyword)
                putExtra("search_keywords", searchKeywords)
            },
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                shareView,
                activity.getString(R.string.search_transition)
            ).toBundle()
        )
    }

    override fun createBinding() = SearchBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider(this) scopes the ViewModel to this activity, so search state and history
     * survive configuration changes.
     */
    override fun createViewModel() = ViewModelProvider(this)[SearchViewModel::class.java]

    /**
     * 步骤 1：读取并解析 Intent 传递的参数
     * 包含：搜索类型、推荐词列表、上一页搜索词
     */
    override fun initData2(savedInstanceState: Bundle?) {
        // A missing list leaves searchKeywords null, which means no recommend tags and no
        // recommendation-based suggestions.
        searchKeywords = intent.getStringArrayListExtra("search_keywords")
        lastPageKeyword =
            intent.getStringExtra("search_keyword_from_last_page")
        // A missing search_type gives -1, which has no hint string and makes setupRecyclerViews
        // throw when it picks the result adapter.
        viewModel.apply {
            // 设置搜索类型
            searchType.value = intent.getIntExtra("search_type", -1)
            loadRecentSearches(this@SearchActivity)
        }
    }

    /**
     * 步骤 2：初始化View
     * 包含：共享元素动画、搜索框配置、RecyclerView初始化、推荐词展示、按钮点击事件
     */
    override fun initView5(savedInstanceState: Bundle?) {
        // 共享元素动画
        TPViewUtils.setTransitionName(binding.searchView, getString(R.string.search_transition))
        // 配置搜索框
        setupSearchView()
        // 初始化 RecyclerView
        setupRecyclerViews()
        // 展示推荐关键词
        renderRecommendTags()
        // 绑定返回 & 清除历史按钮点击事件
        TPViewUtils.setOnClickListenerTo(this, binding.backBtn, binding.clearHistoryBtn)
        // 设置点击涟漪效果
        ContextCompat.getDrawable(this, R.drawable.ripple_foreground)?.let {
            // The ripple is applied only when the drawable resolves; otherwise the buttons keep
            // their plain background.
            TPViewUtils.setForeground(it, binding.backBtn, binding.clearHistoryBtn)
        }
    }

    /**
     * 步骤 3：初始化 RecyclerView（分类型：资料/产品）
     * - 产品：ProductListAdapter + LinearLayoutManager
     * - 资料：InformationListAdapter + LinearLayoutManager
     * - 自动补全：SearchKeywordAdapter + LinearLayoutManager
     */
    private fun setupRecyclerViews() {
        // 初始化主列表 Adapter
        when (viewModel.searchType.value) {
            // Types 0 and 2 share the product list; type 2 differs only in hiding
            // typeSpecificLayout in setupSearchView.
            0, 2 -> {

                // 产品搜索
                productAdapter = ProductListAdapter().apply {
                    listener = (object : ProductListAdapter.ProductClickListener {
                        override fun onProductClick(product: Product) {
                            ProductDetailActivity.launch(this@SearchActivity, product) // 产品详情
                            binding.searchView.clearFocus() // 清除搜索焦点
                        }
                    })
                }
            }

            1 -> {
                // 资料搜索
                informationAdapter = InformationListAdapter(this).apply {
                    onItemClick = { item ->
                        InformationDetailActivity.launch(this@SearchActivity, item) // 资料详情
                        binding.searchView.clearFocus() // 清除搜索焦点
                    }
                    onCommentClick = { item ->
                        InformationDetailActivity.launchComment(this@SearchActivity, item) // 评论
                        binding.searchView.clearFocus() // 清除搜索焦点
                    }
                    // The toast and the cached favorite both use item.isFavor as it stands when
                    // the callback fires, so the adapter's flag value decides between added and
                    // removed.
                    onFavorClick = { item ->
                        showToast2(
                            if (item.isFavor) getString(R.string.information_favor_added)
                            else getString(R.string.information_favor_removed)
                        )
                        saveFavoriteInfo(
                            this@SearchActivity,
                            item,
                            item.isFavor
                        ) // 收藏、取消后缓存
                    }
                    // The row position goes along so the thumb-up result can later refresh just
                    // that row.
                    onThumbUpClick = { item, position -> toggleThumbUp(item, position) }
                }
            }
        }

        // 配置结果RecyclerView的Adapter
        binding.resultRecyclerView.adapter = when (viewModel.searchType.value) {
            // Only 0, 1 and 2 have adapters; any other value reaches the else branch and throws
            // NotImplementedError during setup.
            0, 2 -> productAdapter
            1 -> informationAdapter
            else -> throw NotImplementedError()
        }
        binding.resultRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // 配置自动补全RecyclerView的Adapter和LayoutManager
        binding.suggestionRecyclerView.apply {
            // The adapter receives the same suggestionList instance that performSearch clears and
            // refills in place.
            keywordAdapter = SearchKeywordAdapter(this@SearchActivity, suggestionList)
                .apply {
                    setListener(object : SearchKeywordAdapter.OnKeywordClickListener {
                        override fun onKeywordClick(keyword: String) {
                            // 选中关键词后，填充搜索框并直接搜索
                            binding.searchView.setQuery(keyword, false)
                            // Picking a suggestion submits immediately, so the user does not have
                            // to press enter.
                            updateQueryStatic(this@SearchActivity, keyword)
                        }
                    })
                }
            layoutManager = LinearLayoutManager(
                this@SearchActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = keywordAdapter
        }
    }

    // 点赞 / 取消点赞
    private fun toggleThumbUp(informationItem: InformationItem, position: Int) {
        thumbUpPosition = position
        // isthumbUp true sends THUMBUP and false sends CANCELTHUMBUP, so the flag already on the
        // item chooses the operation.
        viewModel.updateInfoOperation(
            this@SearchActivity,
            informationItem,
            if (informationItem.isthumbUp) "THUMBUP" else "CANCELTHUMBUP",
            informationItem.id
        )
    }

    /**
     * 步骤 4：配置 SearchView
     * 包含：Hint 设置、监听器、控件显隐
     */
    private fun setupSearchView() {
        binding.searchView.apply {
            // Hint precedence is the previous page's keyword, then the per-type string, then an
            // empty string for an unknown type.
            var tempHint: String? = lastPageKeyword
            if (tempHint == null) {
                tempHint = when (viewModel.searchType.value) {
                    0, 2 -> getString(
                        R.string.search_product_hint
                    )

                    1 -> getString(R.string.search_information_hint)

                    else -> ""
                }
            }
            setQueryHint(tempHint)

            // 自动聚焦，唤起键盘
            requestFocus()

            // 设置搜索监听器
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // 搜索触发（按回车）
                override fun onQueryTextSubmit(query: String?): Boolean {
                    updateQueryStatic(this@SearchActivity, query)
                    // Returning false leaves SearchView free to run its own default submit action
                    // after submitQuery.
                    return false
                }

                // 输入框内容变化(输入时)
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing the box returns to the recommend view; every non-empty edit
                    // rebuilds the suggestions and switches the state to OTHER, which hides the
                    // results and shows the suggestion list.
                    if (newText.isNullOrEmpty()) {
                        viewModel.resultState.value = ResultViewModel.ResultState.RECOMMEND
                    } else {
                        doSearchStatic(this@SearchActivity, newText)
                        viewModel.resultState.value = ResultViewModel.ResultState.OTHER
                    }
                    // Returning true tells SearchView this listener handled the change.
                    return true
                }
            })

            // 搜索类型为 2 时隐藏
            TPViewUtils.setVisibility(
                if (viewModel.searchType.value == 2) View.GONE else View.VISIBLE,
                binding.typeSpecificLayout
            )
        }
    }

    /**
     * 更新自动补全列表（搜索栏输入）
     */
    private fun performSearch(query: String) {
        // 清除滞留在内存中的suggestionList
        suggestionList.clear()
        // Matching is a case-insensitive substring test with Locale.ROOT. For example, query "Ca"
        // with recommendations [Camera, Router, cable] and history [camera kit, Camera] collects
        // Camera and cable, then camera kit, skips the second Camera, sorts the three, and finally
        // puts "Ca" at the top.
        val lowerQuery = query.lowercase(Locale.ROOT)
        // 找到与query相关的推荐词专属关键词
        searchKeywords?.let {
            val searchKeywords = ArrayList<String>()
            for (keyword in it) {
                if (keyword.lowercase(Locale.ROOT).contains(lowerQuery)) {
                    searchKeywords.add(keyword)
                }
            }
            // contains() checks keep a keyword that appears in both sources, or twice in one, to a
            // single entry.
            for (keyword in searchKeywords) {
                if (!suggestionList.contains(keyword)) {
                    suggestionList.add(keyword)
                }
            }
        }
        // 找到与query相关的历史搜索
        viewModel.keywords.value?.let {
            val keywords = ArrayList<String>()
            for (keyword in it) {
                if (keyword.lowercase(Locale.ROOT).contains(lowerQuery)) {
                    keywords.add(keyword)
                }
            }
            for (keyword in keywords) {
                if (!suggestionList.contains(keyword)) {
                    suggestionList.add(keyword)
                }
            }
        }
        // 对suggestionList进行排序(按照中文排序）
        suggestionList.sortWith { first, second -> compareChinese(first, second) }
        // 将要查询的字符串放在第一行
        suggestionList.add(0, query)
        // The typed query is inserted after sorting and without a duplicate check, so it always
        // stays first and an exact match can also appear again in the sorted part.
        keywordAdapter?.updateKeywords(suggestionList)
    }

    /**
     * 进行搜索
     */
    private fun submitQuery(query: String?) {
        // Trimming first means input made only of spaces is ignored just like an empty submit.
        val keyword = query?.trim()
        if (keyword.isNullOrEmpty()) {
            return // 空搜索直接忽略
        }

        // 缓存当前搜索词
        currentKeyword = keyword

        // 同步给列表 Adapter
        when (viewModel.searchType.value) {
            // The adapter for the current type gets the trimmed keyword; the other adapter is null
            // for this type.
            0, 2 -> {
                productAdapter?.setKeyword(keyword)
            }

            1 -> {
                informationAdapter?.setKeyword(keyword)
            }
        }

        // 触发搜索
        viewModel.search(keyword)

        // 更新历史记录（置顶 + 去重）
        val currentHistory = viewModel.keywords.value
        // Nothing changes when the keyword is already first or the history is null. For example,
        // [a, b, c] with keyword b gives indexOf 1, removal leaves [a, c], and inserting at 0
        // gives [b, a, c], which is then saved.
        if (currentHistory != null && currentHistory.indexOf(keyword) != 0) {
            currentHistory.remove(keyword)
            currentHistory.add(0, keyword)
            // The same list instance is assigned back, and LiveData setValue dispatches even so,
            // so the history observer redraws the tags.
            viewModel.keywords.value = currentHistory
            viewModel.saveRecentSearches(this)
        }
    }

    /**
     * 步骤 5：创建推荐关键词标签
     * 点击后将关键词填充到SearchView并搜索
     */
    private fun renderRecommendTags() {
        // 清空流式布局，防止重复添加
        binding.recommendTagsLayout.removeAllViews()
        // 渲染搜索推荐词汇
        searchKeywords?.let {
            for (keyword in it) {
                val recommendTag = createTagView(keyword) // 创建标签
                // 添加到布局
                binding.recommendTagsLayout.addView(recommendTag)
                // 设置左、下间距
                val flexboxItemParam = recommendTag.layoutParams
                // The inflated tag has no layout params until addView generates FlexboxLayout
                // ones, so the margins can only be set after adding it.
                if (flexboxItemParam is FlexboxLayout.LayoutParams) {
                    val marginLayParams = flexboxItemParam
                    marginLayParams.leftMargin = resources.getDimension(R.dimen.search_tag_margin).toInt()
                    marginLayParams.bottomMargin = resources.getDimension(R.dimen.search_tag_margin).toInt()
                }
            }
        }
    }

    /**
     * 步骤 6：渲染历史标签（FlexboxLayout）
     * 与推荐标签样式复用 createTagView 方法
     */
    private fun renderHistoryTags(historyList: List<String>) {
        // 清空流式布局，防止重复添加
        binding.historyTagsLayout.removeAllViews()
        // 渲染历史搜索词汇
        for (keyword in historyList) {
            val tv = createTagView(keyword) // 创建标签
            // 添加到布局
            binding.historyTagsLayout.addView(tv)
            // 设置左、下间距
            val flexboxItemParam = tv.layoutParams
            // Uses the same margin rule as the recommend tags, so both tag groups line up.
            if (flexboxItemParam is FlexboxLayout.LayoutParams) {
                val marginLayParams = flexboxItemParam
                marginLayParams.leftMargin = resources.getDimension(R.dimen.search_tag_margin).toInt()
                marginLayParams.bottomMargin = resources.getDimension(R.dimen.search_tag_margin).toInt()
            }
        }
    }

    /**
     * 步骤 7：创建标签方法，带水平内边距，支持波纹效果，点击事件
     */
    private fun createTagView(text: String): TextView {
        // 加载标签布局文件（TextView）
        val tv = View.inflate(this, R.layout.item_search_tag, null) as TextView
        // Only the horizontal padding is replaced; the vertical padding from the item layout stays
        // as it is.
        tv.setPadding(
            tv.resources.getDimension(R.dimen.search_tag_padding_horizontal).toInt(),
            tv.paddingTop,
            tv.resources.getDimension(R.dimen.search_tag_padding_horizontal).toInt(),
            tv.paddingBottom
        )
        tv.text = text
        tv.minWidth = tv.resources.getDimension(R.dimen.search_tag_min_width).toInt()
        // A tap on a recommend tag or a history tag runs the same fill-and-search path.
        tv.setOnClickListener { v -> onTagClicked(this, tv, text, v) }
        // 设置扩散波纹效果
        ContextCompat.getDrawable(tv.context, R.drawable.ripple_foreground)?.let {
            TPViewUtils.setForeground(it, tv)
        }
        return tv
    }

    /**
     * 处理所有点击事件，统一入口，根据点击的 View 做不同逻辑
     */
    override fun onClick(v: View) {
        // The click is reported before dispatch, so it is tracked even for views that match no
        // branch.
        TrackProxy.trackClick(v) // 埋点上报
        when (v) {
            binding.backBtn -> this.onBackPressed() // 返回按钮
            binding.clearHistoryBtn -> showClearHistoryDialog() // 清除历史记录按钮
        }
    }

    private fun onTagClicked(
        activity: SearchActivity,
        tvView: TextView,
        text: String,
        v: View
    ) {
        // setQuery with submit false still fires onQueryTextChange, so suggestions are rebuilt and
        // the state is set to OTHER before submitQuery starts the search.
        activity.binding.searchView.setQuery(tvView.text, false)
        activity.submitQuery(text)
    }

    private fun onClearDialogResult(
        activity: SearchActivity,
        buttonId: Int,
        dialog: TipsDialog
    ) {
        // Any button closes the dialog; only button id 2 clears the history.
        dialog.dismiss()
        // 第二个按钮：清除历史记录
        if (buttonId == 2) {
            // An empty list makes onResultsChanged hide the history block, and saving makes the
            // clear persist.
            activity.viewModel.keywords.value = ArrayList()
            activity.viewModel.saveRecentSearches(activity)
        }
    }

    private fun showClearHistoryDialog() {
        // Button ids 1 and 2 are what onClearDialogResult tests, so the ids must stay in step with
        // it.
        TipsDialog.newInstance(
            getString(R.string.search_clear_history_tips),
            null,
            false,
            false
        )
            .addButton(1, getString(R.string.dialog_cancel), R.color.dialog_cancel_text)
            .addButton(2, getString(R.string.dialog_confirm), R.color.dialog_confirm_text)
            .setOnClickListener { buttonId, dialog ->
                onClearDialogResult(
                    this,
                    buttonId,
                    dialog
                )
            }
            .show(supportFragmentManager, className)
    }

    override fun onBackPressed() {
        // Finishing after the transition plays the shared search-box animation in reverse instead
        // of closing at once.
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery utility returns true, super.onCreate is skipped and the method returns
        // early.
        shouldSkipLifecycle = AppRecoveryUtils.tryRecoverActivity(this)
        if (shouldSkipLifecycle) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The flag saved in onCreate is passed back, and a true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, shouldSkipLifecycle)) {
            return
        }
        super.onDestroy()
    }

    override fun dismissLoading(isShowContent: Boolean, resetState: Boolean) {
        val b = binding
        // With content, all three content areas are made visible, and callers then hide the ones
        // the current state does not need; without content, only the status and no-result views
        // stay.
        b.loadingView.hide()
        if (isShowContent) {
            // 有内容
            b.statusLayout.visibility = View.GONE
            b.noResultLayout.visibility = View.GONE
            b.recommendLayout.visibility = View.VISIBLE
            b.resultRecyclerView.visibility = View.VISIBLE
            b.suggestionRecyclerView.visibility = View.VISIBLE
        } else {
            // 无内容
            b.statusLayout.visibility = View.VISIBLE
            b.noResultLayout.visibility = View.VISIBLE
            b.resultRecyclerView.visibility = View.GONE
            b.recommendLayout.visibility = View.GONE
            b.suggestionRecyclerView.visibility = View.GONE
        }
    }

    /**
     * The suggestion list is not touched here, so it keeps whatever visibility it had before.
     */
    override fun showLoading(resetState: Boolean) {
        val b = binding
        b.recommendLayout.visibility = View.GONE
        b.resultRecyclerView.visibility = View.GONE
        b.statusLayout.visibility = View.VISIBLE
        b.noResultLayout.visibility = View.GONE
        b.loadingView.show(getString(R.string.search_loading_msg))
    }

    override fun onResultState(state: ResultViewModel.ResultState) {
        // dismissLoading(true) first resets every content area to visible, and each branch then
        // hides what its state excludes; NO_RESULT only sets the keyword text here and leaves the
        // lists visible.
        dismissLoading(true) // 强制关闭加载状态
        when (state) {
            ResultViewModel.ResultState.RECOMMEND -> {
                binding.resultRecyclerView.visibility = View.GONE
                binding.suggestionRecyclerView.visibility = View.GONE
            }

            ResultViewModel.ResultState.NO_RESULT -> {
                binding.noResultKeywordTv.text = currentKeyword // 无结果提示栏
            }

            ResultViewModel.ResultState.SHOW_RESULT -> {
                binding.recommendLayout.visibility = View.GONE
                binding.suggestionRecyclerView.visibility = View.GONE
            }

            ResultViewModel.ResultState.OTHER -> {
                binding.recommendLayout.visibility = View.GONE
                binding.resultRecyclerView.visibility = View.GONE
            }

            else -> {}
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            // Every observer is tied to this activity's lifecycle and sends its value to one of
            // the handlers below.
            keywords.observe(this@SearchActivity) { history ->
                onResultsChanged(
                    this@SearchActivity,
                    history
                )
            }
            this.resultState.observe(this@SearchActivity) { state ->
                onStatusChanged(
                    this@SearchActivity,
                    state
                )
            }
            products.observe(this@SearchActivity) { products ->
                onProductsChanged(
                    this@SearchActivity,
                    products
                )
            }
            infoItems.observe(this@SearchActivity) { items ->
                onInfoChanged(
                    this@SearchActivity,
                    items
                )
            }
            thumbUpState.observe(this@SearchActivity) { isThumbUp ->
                onThumbChanged(
                    this@SearchActivity,
                    isThumbUp
                )
            }
        }
    }

    private fun compareChinese(first: String, second: String): Int {
        // A new Collator for Locale.CHINA is built on each comparison, and collation keys order
        // strings by locale rules rather than by raw character codes.
        val collator: Collator = Collator.getInstance(Locale.CHINA)
        return collator.getCollationKey(first).compareTo(collator.getCollationKey(second))
    }

    private fun onResultsChanged(activity: SearchActivity, history: List<String>) {
        // An empty history hides the whole block instead of showing an empty tag area.
        if (history.isEmpty()) {
            activity.binding.historyLayout.visibility = View.GONE
        } else {
            activity.binding.historyLayout.visibility = View.VISIBLE
            activity.renderHistoryTags(history)
        }
    }

    private fun onProductsChanged(activity: SearchActivity, products: List<Product>?) {
        activity.productAdapter?.replaceProducts(products)
    }

    private fun onInfoChanged(
        activity: SearchActivity,
        infoItems: List<InformationItem>
    ) {
        activity.informationAdapter?.setItems(infoItems)
    }

    private fun onThumbChanged(activity: SearchActivity, isThumbUp: Boolean?) {
        // The isThumbUp value is not read; the stored row is rebound with the payload string so
        // the adapter can do a partial update.
        activity.informationAdapter?.notifyItemChanged(
            activity.thumbUpPosition,
            "item_changed_payloads"
        )
    }

    private fun onStatusChanged(
        activity: SearchActivity,
        resultState: ResultViewModel.ResultState?
    ) {
        // A null state falls through to the empty else branch, which leaves the views unchanged.
        when (resultState) {
            ResultViewModel.ResultState.LOADING -> {
                activity.showLoading()
            }

            ResultViewModel.ResultState.NO_RESULT -> {
                // Unlike onResultState, NO_RESULT here hides the result, recommend and suggestion
                // lists and shows the no-result view with the last submitted keyword.
                activity.dismissLoading(false)
                activity.binding.noResultKeywordTv.text = activity.currentKeyword
            }

            ResultViewModel.ResultState.SHOW_RESULT -> {
                activity.dismissLoading(true)
                activity.binding.recommendLayout.visibility = View.GONE
                activity.binding.suggestionRecyclerView.visibility = View.GONE
            }

            ResultViewModel.ResultState.OTHER -> {
                activity.dismissLoading(true)
                activity.binding.recommendLayout.visibility = View.GONE
                activity.binding.resultRecyclerView.visibility = View.GONE
            }

            ResultViewModel.ResultState.RECOMMEND -> {
                activity.dismissLoading(true)
                activity.binding.resultRecyclerView.visibility = View.GONE
                activity.binding.suggestionRecyclerView.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * Both helpers only forward to the given activity's performSearch and submitQuery.
     */
    private fun doSearchStatic(activity: SearchActivity, query: String) {
        activity.performSearch(query)
    }

    private fun updateQueryStatic(activity: SearchActivity, query: String?) {
        activity.submitQuery(query)
    }
}
