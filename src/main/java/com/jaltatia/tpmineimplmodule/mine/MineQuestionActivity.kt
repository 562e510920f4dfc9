/*
 * Shows FAQ lists split across tabs, one pager page per entry of the mine_question_type_list
 * array, along with a search entry, a feedback entry and a retry view. FeedbackFaqViewModel
 * supplies seven FAQ lists, and list N feeds page N in two ways: when
 * ProblemPagerAdapter.instantiateItem builds the page, and later through that list's LiveData
 * observer. initData2 fills typeTitles and starts loadFaqs; setupPager and setupTabs read
 * typeTitles, so it must be filled before initView5 runs. Page swipes and tab taps both go through
 * selectTab, which keeps currentTabIndex and the tab text styles in step.
 */
package com.jaltatia.tpmineimplmodule.mine

import ui.upgradefeedback.FeedbackProblemAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.style as StyleRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import viewbinding.MineQuestionBinding
import viewbinding.ProblemListItemBinding
import app.feedback.FeedbackFaqViewModel
import java.lang.ref.WeakReference

class MineQuestionActivity : BaseVMActivity<FeedbackFaqViewModel, MineQuestionBinding>(),
    ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Its size sets the pager page count, the offscreen limit and how many tabs get custom title
     * views.
     */
    private var typeTitles: Array<String> = emptyArray()
    /**
     * Index of the tab currently styled as selected; selectTab reads it to restyle the previous
     * tab before overwriting it.
     */
    private var currentTabIndex = 0
    /**
     * Page bindings keyed by pager position. Entries are added in instantiateItem and removed in
     * destroyItem, so only live pages receive LiveData updates. Each live page binding is also held
     * in livePages, so it stays reachable until its page is destroyed.
     */
    private val pageRefs = SparseArray<WeakReference<ProblemListItemBinding>>()
    private val livePages = SparseArray<ProblemListItemBinding>()

    companion object {
        fun start(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.getActivity(), MineQuestionActivity::class.java))
        }
    }

    override fun createBinding() = MineQuestionBinding.inflate(layoutInflater)

    override fun createViewModel(): FeedbackFaqViewModel {
        return ViewModelProvider(this).get(FeedbackFaqViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        typeTitles = resources.getStringArray(ArrayRes.mine_question_type_list)
        refreshData()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupSearchView()
        setupPager()
        setupTabs()
        TPViewUtils.setOnClickListenerTo(this, binding.feedbackView, binding.errorView)
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateCenterText(getString(StringIds.mine_question_title))
            updateLeftImage { finish() }
        }
    }

    private fun setupSearchView() {
        binding.searchView.apply {
            // Focusing the box does not allow typing here. It records an event, drops focus and
            // opens MineQuestionSearchActivity with this view as the shared element, matched by
            // the transition name set below.
            setOnQueryTextFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    DataRecordUtils
                        .trackEntranceClick(getString(StringIds.mine_question_query_event_id), this@MineQuestionActivity, hashMapOf())
                    clearFocus()
                    MineQuestionSearchActivity.startWithTransition(this@MineQuestionActivity, v)
                }
            }
            setTransitionName(getString(StringRes.search_transition_name))
        }
    }

    private fun setupPager() {
        binding.viewPager.apply {
            // Keeps every page alive once it is built: with 7 titles the limit is 6, so no page is
            // destroyed while swiping and all seven adapters keep receiving updates.
            offscreenPageLimit = typeTitles.size - 1
            adapter = ProblemPagerAdapter()
            addOnPageChangeListener(this@MineQuestionActivity)
        }
    }

    private fun setupTabs() {
        binding.tabLayout.apply {
            setupWithViewPager(binding.viewPager)
            // Custom views can only be attached after setupWithViewPager, which creates one tab
            // per adapter page.
            typeTitles.forEachIndexed { index, title ->
                getTabAt(index)?.setCustomView(createTabTitleView(title))
            }
            addOnTabSelectedListener(this@MineQuestionActivity)
            // Called with the initial index 0 to give the first tab its selected style, since no
            // selection callback has run yet.
            selectTab(currentTabIndex)
        }
    }

    private fun createTabTitleView(title: String): TextView {
        return TextView(this).apply {
            text = title
            gravity = Gravity.CENTER
            TPViewUtils.setTextAppearance(this, StyleRes.tab_text_normal)
        }
    }

    private fun selectTab(index: Int) {
        binding.tabLayout.apply {
            // The old tab is looked up through currentTabIndex before that index is replaced; if
            // old and new are the same tab, it ends up with the selected style.
            val oldTextView: TextView? = getTabAt(currentTabIndex)?.customView as? TextView
            TPViewUtils.setTextAppearance(oldTextView, StyleRes.tab_text_normal)
            currentTabIndex = index
            val newTextView: TextView? = getTabAt(currentTabIndex)?.customView as? TextView
            TPViewUtils.setTextAppearance(newTextView, StyleRes.tab_text_selected)
        }
    }

    private fun getAdapterForTab(tabIndex: Int): FeedbackProblemAdapter? {
        // A page that has not been instantiated has no entry, so its LiveData update is dropped
        // here. No data is lost, because instantiateItem reads the current value when the page is
        // later built.
        if (pageRefs.indexOfKey(tabIndex) < 0) {
            return null
        }

        val adapter = pageRefs[tabIndex].get()?.recyclerView?.adapter
        return if (adapter is FeedbackProblemAdapter) {
            adapter
        } else {
            null
        }
    }

    private fun refreshData() {
        viewModel.loadFaqs()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.feedbackView -> MineHelpAndFeedbackActivity.start(this)
            binding.errorView -> refreshData()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Observer N updates tab N; this index order must match the position mapping in
        // instantiateItem.
        viewModel.let { viewModel ->
            viewModel.getGeneralFaqs().observe(this) { getAdapterForTab(0)?.updateQuestions(it) }
            viewModel.getIpcFaqs().observe(this) { getAdapterForTab(1)?.updateQuestions(it) }
            viewModel.getNvrFaqs().observe(this) { getAdapterForTab(2)?.updateQuestions(it) }
            viewModel.getSmartLockFaqs().observe(this) { getAdapterForTab(3)?.updateQuestions(it) }
            viewModel.getDoorbellFaqs().observe(this) { getAdapterForTab(4)?.updateQuestions(it) }
            viewModel.getRouterFaqs().observe(this) { getAdapterForTab(5)?.updateQuestions(it) }
            viewModel.getRobotFaqs().observe(this) { getAdapterForTab(6)?.updateQuestions(it) }

            viewModel.getFaqState().observe(this) {
                // Both views are hidden first, so at most one is visible afterwards; any state
                // other than the two handled leaves both hidden.
                binding.resultView.visibility = View.GONE
                binding.errorView.visibility = View.GONE

                when (it) {
                    FeedbackFaqViewModel.FaqState.SHOW_RESULT -> binding.resultView.visibility = View.VISIBLE
                    FeedbackFaqViewModel.FaqState.NET_ERROR -> binding.errorView.visibility = View.VISIBLE
                    else -> {}
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        selectTab(position)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to index 0.
        selectTab(tab?.position ?: 0)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    inner class ProblemPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return typeTitles.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page's root view as its key, so the key and the view can
            // be compared directly.
            return view == obj as? View
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = ProblemListItemBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.recyclerView.setLayoutManager(LinearLayoutManager(container.context, RecyclerView.VERTICAL, false))
            binding.recyclerView.setAdapter(
                FeedbackProblemAdapter(
                    when (position) {
                        // The page is seeded with the list's current value, or an empty list if no
                        // data has arrived yet. toMutableList hands the adapter a new mutable
                        // list.
                        0 -> viewModel.getGeneralFaqs().value ?: arrayListOf()
                        1 -> viewModel.getIpcFaqs().value ?: arrayListOf()
                        2 -> viewModel.getNvrFaqs().value ?: arrayListOf()
                        3 -> viewModel.getSmartLockFaqs().value ?: arrayListOf()
                        4 -> viewModel.getDoorbellFaqs().value ?: arrayListOf()
                        5 -> viewModel.getRouterFaqs().value ?: arrayListOf()
                        6 -> viewModel.getRobotFaqs().value ?: arrayListOf()
                        else -> arrayListOf()
                    }.toMutableList()
                ).apply {
                    // Tapping a question link records an event and opens the URL in
                    // ReadWebViewActivity with the given title text.
                    setListener(object : FeedbackProblemAdapter.OnProblemLinkClickListener {
                        override fun onProblemLinkClick(context: Context, url: String, centerText: String) {
                            DataRecordUtils
                                .trackEntranceClick(getString(StringIds.mine_question_event_id), this@MineQuestionActivity, hashMapOf())
                            ReadWebViewActivity.launch(this@MineQuestionActivity, url, centerText)
                        }
                    })
                }
            )
            container.addView(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // From here on, the observers reach this page's adapter through getAdapterForTab.
            pageRefs.append(position, WeakReference(binding))
            livePages.put(position, binding)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }
            // Dropping both entries makes later LiveData updates for this position be ignored
            // until the page is rebuilt.
            pageRefs.remove(position)
            livePages.remove(position)
        }
    }


    private var _guardBlocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        _guardBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        // When tryRecoverActivity returns true, super.onCreate is not run, and the flag is passed
        // back to restoreActivityState in onDestroy.
        if (_guardBlocked) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, _guardBlocked)) return
        super.onDestroy()
    }
}
