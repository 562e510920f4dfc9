/*
 * Shows a list of information items filtered by a row of type tabs, with pull-to-refresh, a search
 * box whose hint rotates through keywords, and loading, no-network and empty states. initView
 * builds the tabs from two string arrays, wires the adapter callbacks and calls applyTypeFilter,
 * which asks InformationViewModel to load the selected type; initData observes informationItems
 * and hands each list to the adapter. The showLoading and dismissLoading overrides switch which
 * container is visible. selectedTab, changedPosition and queryHintIndex are shared between
 * callbacks, and hintRunnable runs on a main-looper handler posted in onMyResume and removed in
 * onMyPause.
 */
package com.jaltatia.tpdiscover.ui.information

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog2.ResultViewModel
import app.favorite.FavoriteShareManager
import app.track.TrackProxy
import app.util.centerInParent
import com.jaltatia.tpdiscover.bean.saveFavoriteInfo
import databinding.FragmentInformationPrimaryBinding
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdiscover.entity.InformationItem
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import ui.decoration.FooterSpaceDecoration
import com.jaltatia.tpdiscover.ui.search.SearchActivity
import com.jaltatia.tpdiscover.ui.widget.TPSmartRefreshHeader
import com.jaltatia.util.TPViewUtils
import information.ui.InformationListAdapter
import information.ui.InformationViewModel

class InformationPrimaryFragment : BaseDiscoverFragment<FragmentInformationPrimaryBinding>(),
    View.OnClickListener {
    /**
     * Index used both into typeNames and into the tab container's children, so tab order must
     * match the array order; starts on the first tab.
     */
    private var selectedTab = 0
    /**
     * Stays null until initView reads the array, so applyTypeFilter loads nothing before the view
     * is built.
     */
    private var typeNames: Array<String>? = null
    private var adapter: InformationListAdapter? = null
    /**
     * Row of the most recent thumb-up click; the thumbUpResult observer refreshes this row, so if
     * clicks overlap only the last one's row is refreshed.
     */
    private var changedPosition = 0
    private var infoViewModel: InformationViewModel? = null
    /**
     * Bound to the main looper so hintRunnable can update the search view directly.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * -1 means no keyword has been shown as hint yet; onMyResume uses it to choose an immediate or
     * delayed post, and the search focus listener uses it to pick the keyword passed on.
     */
    private var queryHintIndex = -1

    // rotates the search hint through the keywords every 3 seconds
    private val hintRunnable: Runnable = object : Runnable {
        // With three keywords the index goes -1, 0, 1, 2, 0 and so on. If the keywords LiveData
        // has no value, nothing changes but the runnable still reschedules; an empty list restores
        // the default hint and stops the rotation without touching queryHintIndex.
        override fun run() {
            infoViewModel?.keywords?.value?.let {
                if (it.isNotEmpty()) {
                    queryHintIndex = if (queryHintIndex == it.size - 1) {
                        0 // reset index
                    } else {
                        queryHintIndex + 1
                    }
                    binding?.informationPrimarySearchView?.setQueryHint(it[queryHintIndex])
                } else {
                    binding?.informationPrimarySearchView?.setQueryHint(getString(StringRes.information_search_hint))
                    return
                }
            }
            handler.postDelayed(this, 3000)
        }
    }

    override fun initVB(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentInformationPrimaryBinding {
        return FragmentInformationPrimaryBinding.inflate(inflater, container, false)
    }

    /**
     * The same instance is kept in infoViewModel and returned as the ResultViewModel the base type
     * expects, so both work on one ViewModel.
     */
    override fun initVM(): ResultViewModel {
        infoViewModel = ViewModelProvider(this)[InformationViewModel::class.java]
        return infoViewModel as InformationViewModel
    }

    override fun initData(savedInstanceState: Bundle?) {
        activity?.let {
            // Resetting makes the next onMyResume post the hint at once, so rotation starts again
            // from keyword 0.
            queryHintIndex = -1
            // Observing with the view lifecycle owner drops the observer when the view is
            // destroyed.
            infoViewModel?.informationItems?.observe(viewLifecycleOwner, ::submitInfoList)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rootView?.let { rootView ->
            TPViewUtils.setOnClickListenerTo(this, binding?.informationPrimaryNoNetworkContainer)
            binding?.informationPrimaryRefreshLayout?.setRefreshHeader(TPSmartRefreshHeader(rootView.context))
            // A pull refresh simply reloads the currently selected type.
            binding?.informationPrimaryRefreshLayout?.setOnRefreshListener { applyTypeFilter() }
            binding?.informationPrimaryTypeLl?.let { tabContainer ->
                typeNames = tabContainer.resources.getStringArray(ArrayRes.information_type_array)
                val titles = tabContainer.resources.getStringArray(ArrayRes.information_type_name_array)
                titles.forEachIndexed { index, title ->
                    createTypeTab(index, title)?.let { tab ->
                        tabContainer.addView(tab)
                        (tab.layoutParams as? LinearLayout.LayoutParams)?.let {
                            // Margins are set after addView because the inflated tab has no layout
                            // params until the LinearLayout assigns them.
                            val margin =
                                tab.resources.getDimension(DimenRes.information_type_tab_margin).toInt()
                            it.setMargins(margin, margin, margin, margin)
                        }
                    }
                }
            }
            binding?.informationPrimaryRecyclerView?.let { informationList ->
                adapter = InformationListAdapter(informationList.context)
                bindAdapterCallbacks()
                informationList.adapter = adapter
                informationList.layoutManager =
                    LinearLayoutManager(informationList.context, RecyclerView.VERTICAL, false)
                (informationList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                    false// ensure no flash when update item
                informationList.addItemDecoration(FooterSpaceDecoration())
            }

            TPViewUtils.setTransitionName(
                binding?.informationPrimarySearchView,
                getString(StringRes.search_transition_name)
            )

            //setup search
            binding?.informationPrimarySearchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
                activity?.let {
                    if (hasFocus) {
                        // Focus is cleared before launching search so the search view can gain
                        // focus, and fire this listener, again on the next tap.
                        rootView.clearFocus()
                        // The keyword currently shown as hint is passed on, or null while no
                        // keyword has been shown.
                        val index = if (queryHintIndex != -1) {
                            infoViewModel?.keywords?.value?.get(queryHintIndex)
                        } else {
                            null
                        }
                        SearchActivity.startSearchFromFragment(
                            it, this@InformationPrimaryFragment,
                            v, 1,
                            index, infoViewModel?.keywords?.value
                        )
                    }
                }
            }

            rootView.apply {
                // The root view must hold focus to receive key events; a back key release is
                // consumed only while the adapter reports a dialog showing, otherwise false lets
                // it propagate.
                isFocusableInTouchMode = true
                requestFocus()
                setOnKeyListener { v, keyCode, event ->
                    if (event != null && event.action == KeyEvent.ACTION_UP)
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return@setOnKeyListener adapter?.isDialogShowing == true
                    false
                }
            }
            binding?.apply {
                centerInParent(informationPrimaryNoNetworkLl, informationPrimaryNoNetworkContainer)
                centerInParent(informationPrimaryLoadingLl, informationPrimaryLoadingContainer)
                centerInParent(informationPrimaryNoItemLl, informationPrimaryLoadingContainer)
            }
            ContextCompat.getDrawable(rootView.context, DrawableRes.ripple_foreground)?.let { drawable ->
                TPViewUtils.setForeground(drawable, binding?.informationPrimaryNoNetworkContainer)
            }
        }
        // Runs even when rootView is null, in which case typeNames is still null and nothing is
        // loaded.
        applyTypeFilter()
    }

    override fun startObserve() {
        super.startObserve()
        infoViewModel?.thumbUpResult?.observe(viewLifecycleOwner) {
            // The payload lets the adapter rebind only the changed part of the row.
            adapter?.notifyItemChanged(changedPosition, "item_changed_payloads")
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        if (binding != null) {
            // Only the no-network container is registered with this listener, so a tap on it
            // retries the load.
            if (v == binding?.informationPrimaryNoNetworkContainer) {
                applyTypeFilter()
            }
        }
    }

    override fun onMyResume() {
        super.onMyResume()
        if (queryHintIndex == -1) {
            handler.post(hintRunnable)// first time，immediately post()
        } else {
            handler.postDelayed(hintRunnable, 3000)// other time，3s later
        }
        // Every row is rebound with the same partial-update payload used for thumb-up changes.
        adapter?.let { it.notifyItemRangeChanged(0, it.itemCount, "item_changed_payloads") }
    }

    override fun onMyPause() {
        super.onMyPause()
        // Removing the callback stops the hint rotation while the fragment is paused.
        handler.removeCallbacks(hintRunnable)
        FavoriteShareManager.favoriteCallback
            ?.onItemRemoved(this.stayTimeInterval)
    }

    override fun showLoading(showRefresh: Boolean) {
        if (null != binding) {
            // The full-screen loading state is shown only when no pull refresh is running and
            // isFirstLoad is not true, which includes a null ViewModel.
            if (!binding!!.informationPrimaryRefreshLayout.isRefreshing && infoViewModel?.isFirstLoad != true) {
                binding!!.informationPrimaryRecyclerView.visibility = View.GONE
                binding!!.informationPrimaryNoNetworkContainer.visibility = View.GONE
                binding!!.informationPrimaryLoadingContainer.visibility = View.VISIBLE
                binding!!.informationPrimaryNoItemLl.visibility = View.GONE
                binding!!.informationPrimaryLoadingLl.show()
            }
        }
    }

    /**
     * Ends both the loader and any refresh, then picks one of three states: success shows the
     * list, httpError shows the no-network container, and any other failure shows the loading
     * container holding the no-item layout. On failure the app bar is expanded so that state is in
     * view.
     */
    override fun dismissLoading(loadSuccess: Boolean, httpError: Boolean) {
        if (null != binding) {
            binding!!.informationPrimaryLoadingLl.hide()
            binding!!.informationPrimaryRefreshLayout.finishRefresh(true)
            binding!!.informationPrimaryRefreshLayout.finishLoadMore()
            if (loadSuccess) {
                binding!!.informationPrimaryNoNetworkContainer.visibility = View.GONE
                binding!!.informationPrimaryLoadingContainer.visibility = View.GONE
                binding!!.informationPrimaryNoItemLl.visibility = View.GONE
                binding!!.informationPrimaryRecyclerView.visibility = View.VISIBLE
            } else {
                binding!!.informationPrimaryAppBar.setExpanded(true)
                binding!!.informationPrimaryRecyclerView.visibility = View.GONE
                if (httpError) {
                    binding!!.informationPrimaryLoadingContainer.visibility = View.GONE
                    binding!!.informationPrimaryNoItemLl.visibility = View.GONE
                    binding!!.informationPrimaryNoNetworkContainer.visibility = View.VISIBLE
                } else {
                    binding!!.informationPrimaryNoNetworkContainer.visibility = View.GONE
                    binding!!.informationPrimaryLoadingContainer.visibility = View.VISIBLE
                    binding!!.informationPrimaryNoItemLl.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns null when the inflated root is not a TextView, in which case the caller adds no tab.
     * The tab matching selectedTab at creation starts highlighted.
     */
    private fun createTypeTab(index: Int, content: String): TextView? {
        return (View.inflate(
            context,
            LayoutRes.item_information_type_tab, null
        ) as? TextView)?.apply {
            text = content
            if (index == selectedTab) {
                isSelected = true
                setTextColor(ContextCompat.getColor(context, ColorRes.tab_text_selected))
            }
            this.setOnClickListener { v ->
                onTypeTabClick(index, v)
            }
            ContextCompat.getDrawable(this.context, DrawableRes.ripple_foreground)?.let { drawable ->
                TPViewUtils.setForeground(
                    drawable, this
                )
            }
        }
    }

    /**
     * The previous tab is found by child index, which works because tabs are added in index order;
     * selecting a new tab swaps the colors and reloads that type.
     */
    private fun onTypeTabClick(index: Int, view: View) {
        if (index != selectedTab) {
            (binding?.informationPrimaryTypeLl?.getChildAt(
                selectedTab
            ) as? TextView)?.apply {
                setTextColor(ContextCompat.getColor(context, ColorRes.tab_text_normal))
                isSelected = false
            }
            selectedTab = index
            (view as? TextView)?.apply {
                setTextColor(ContextCompat.getColor(context, ColorRes.tab_text_selected))
                isSelected = true
            }
            applyTypeFilter()
        } else {
            // if click tab self, scroll to top
            binding?.informationPrimaryRecyclerView?.scrollToPosition(0)
        }
    }

    private fun applyTypeFilter() {
        typeNames?.let { typeNames ->//array is not null
            val length = typeNames.size
            // Guards against selectedTab falling outside the type array.
            if (selectedTab >= 0 && selectedTab < length) {
                infoViewModel?.loadInformation(
                    type = typeNames[selectedTab],
                )
            }
        }
    }

    private fun bindAdapterCallbacks() {
        // onThumbUpClick records the row index before sending the operation so the thumbUpResult
        // observer knows which row to refresh.
        adapter?.let {
            it.onItemClick = {
                activity?.let { hostActivity ->
                    InformationDetailActivity.launchFromFragment(hostActivity, this, it)
                }
            }
            it.onCommentClick = {
                activity?.let { hostActivity ->
                    InformationDetailActivity.launchCommentFromFragment(hostActivity, this, it)
                }
            }
            // The toast text and the saved favorite state both follow the item's current isFavor
            // value.
            it.onFavorClick = {
                showToast(
                    if (it.isFavor) getString(StringRes.favorite_success)
                    else getString(StringRes.favorite_cancel)
                )
                context?.let { it1 -> saveFavoriteInfo(it1, it, it.isFavor) }
            }
            // The operation string is chosen from the item's isthumbUp flag, and the request is
            // skipped when the fragment has no context.
            it.onThumbUpClick = { infoItem, index ->
                changedPosition = index
                val operation =
                    if (infoItem.isthumbUp) "THUMBUP" else "CANCELTHUMBUP"
                context?.let { c -> infoViewModel?.sendOperation(c, infoItem, operation, infoItem.id) }
            }
        }
    }

    private fun submitInfoList(infoList: List<InformationItem>) {
        // The whole list is replaced on each emission from informationItems.
        adapter?.setItems(infoList)
    }

    companion object {
        /**
         * The fragment takes no arguments, so a plain constructor call is enough.
         */
        fun newInstance(): InformationPrimaryFragment {
            return InformationPrimaryFragment()
        }
    }
}
