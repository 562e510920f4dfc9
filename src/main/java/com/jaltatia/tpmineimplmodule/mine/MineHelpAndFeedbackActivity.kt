/*
 * Builds a help screen with three tabs of FAQ lists in a ViewPager, plus entries for online help,
 * feedback and a contact dialog. refreshTitle asks the view model for the lists. Three LiveData
 * observers then push each list into the RecyclerView adapter of its page, but only if that page
 * is instantiated; pages created later read the current LiveData value instead. The view state
 * switches every live page between its error layout and its list. pageHolders, keyed by tab
 * position, is the state shared by the pager adapter, the observers and the click handler.
 * selectedTab keeps the highlighted tab in step with both tab taps and swipes.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.feedback.MineHelpViewModel
import app.feedback.MineHelpViewModel.UiState
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import com.google.android.material.tabs.TabLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.FeedbackProblemBean
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpmineimplmodule.R
import com.jaltatia.tpmineimplmodule.databinding.ActivityMineHelpAndFeedbackBinding
import com.jaltatia.tpmineimplmodule.databinding.ListitemHelpProblemTabBinding
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.util.TPViewUtils
import java.lang.ref.WeakReference

class MineHelpAndFeedbackActivity :
    BaseVMActivity<MineHelpViewModel, ActivityMineHelpAndFeedbackBinding>(),
    ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Created on the first contact tap and reused afterwards.
     */
    private var dialog: CustomLayoutDialog? = null
    /**
     * Index of the tab whose title currently has the selected style. selectTab restyles the old
     * index before overwriting it.
     */
    private var selectedTab = 0
    private var intercept = false
    /**
     * Filled in initData2 from resources. Its size drives the page count, the offscreen limit and
     * the tab title views, so if initView5 ran while it was still empty the pager would have no
     * pages.
     */
    private var tabTitles = arrayOf<String>()
    /**
     * Maps a tab position to the binding of that tab's instantiated page. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private val pageHolders = SparseArray<WeakReference<ListitemHelpProblemTabBinding>>()

    override fun initData2(savedInstanceState: Bundle?) {
        tabTitles = this.resources.getStringArray(R.array.help_feedback_problem_list)
        // If the tab's page does not exist yet, this update is dropped here. instantiateItem later
        // reads the LiveData value instead.
        viewModel.hotProblems.observe(this) { feedbackProblemBeans ->
            val adapter =
                getProblemAdapter(POSITION_HOT)
            adapter?.replaceProblems(feedbackProblemBeans)
        }
        viewModel.skillProblems.observe(this) { feedbackProblemBeans ->
            val adapter =
                getProblemAdapter(POSITION_SKILL)
            adapter?.replaceProblems(feedbackProblemBeans)
        }
        viewModel.otherProblems.observe(this) { feedbackProblemBeans ->
            val adapter =
                getProblemAdapter(POSITION_OTHER)
            adapter?.replaceProblems(feedbackProblemBeans)
        }
        // Any other state, including null, leaves the pages as they are.
        viewModel.viewState.observe(this) { uiState: UiState? ->
            when (uiState) {
                UiState.SHOW_RESULT -> updateEmptyState(true)
                UiState.NET_ERROR -> updateEmptyState(false)
                else -> {}
            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initToolbar()

        binding.run {
            val tabTitleCount = tabTitles.size
            // With three titles the limit is 2, so all pages stay alive once created and every tab
            // stays reachable through pageHolders.
            viewPager.setOffscreenPageLimit(tabTitleCount - 1)
            viewPager.adapter = ProblemPagerAdapter()
            viewPager.addOnPageChangeListener(this@MineHelpAndFeedbackActivity)

            // setupWithViewPager creates one tab per adapter page, so getTabAt(index) lines up
            // with the titles. The custom TextView replaces the default label so that selectTab
            // can restyle it.
            tabLayout.setupWithViewPager(viewPager)
            tabTitles.forEachIndexed { index, title ->
                tabLayout.getTabAt(index)
                    ?.setCustomView(createTabTitleView(title))
            }
            // Must run after the tabs exist, because it rewrites the layout params of the existing
            // tab views.
            setTabPadding(tabLayout, 16, 16)
            tabLayout.addOnTabSelectedListener(this@MineHelpAndFeedbackActivity)
            // selectedTab is still 0 here, so the normal style and then the selected style both
            // land on the first tab, which ends up selected.
            selectTab(selectedTab)

            if (viewModel.isLoggedIn()) {
                feedbackLayout.visibility = VISIBLE
                feedbackDivider.visibility = VISIBLE
            } else {
                feedbackLayout.visibility = GONE
                feedbackDivider.visibility = GONE
            }
            TPViewUtils.setOnClickListenerTo(
                this@MineHelpAndFeedbackActivity,
                onlineHelpLayout,
                feedbackLayout,
                contactLayout
            )
        }
        // Initial load; the results arrive through the observers registered in initData2.
        refreshTitle()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        binding.run {
            when {
                v === onlineHelpLayout -> {
                    // 在线咨询
                    startActivity(
                        Intent(this@MineHelpAndFeedbackActivity, MineHelpOnlineActivity::class.java)
                    )
                }
                v === feedbackLayout -> {
                    // 意见反馈
                    MineQuestionFeedbackActivity.start(this@MineHelpAndFeedbackActivity)
                }
                v === contactLayout -> {
                    showSupportDialog()
                }
                else -> {
                    // Any other click is compared with the error layout of the selected tab's
                    // page, and tapping that layout requests the lists again.
                    pageHolders[selectedTab].get()?.let {
                        if (v === it.errorLayout) {
                            // 重试按钮
                            refreshTitle()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intercept = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercept) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, intercept)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ActivityMineHelpAndFeedbackBinding {
        return ActivityMineHelpAndFeedbackBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): MineHelpViewModel {
        return ViewModelProvider(this)[MineHelpViewModel::class.java]
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to the first position.
        selectTab(tab?.position ?: 0)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Swipes and tab taps both go through selectTab, so the title styling follows either kind of
     * input.
     */
    override fun onPageSelected(position: Int) {
        selectTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun initToolbar() {
        binding.titleBar.updateLeftImage { finish() }
            .updateCenterText(getString(R.string.mine_help_and_feedback_title))
    }

    private fun selectTab(position: Int) {
        binding.tabLayout.run {
            // The old tab is reset before selectedTab changes. A custom view that is not a
            // TextView is passed on as null.
            TPViewUtils.setTextAppearance(getTabAt(selectedTab)?.customView as? TextView, R.style.help_tab_text_normal)
            selectedTab = position
            TPViewUtils.setTextAppearance(getTabAt(selectedTab)?.customView as? TextView, R.style.help_tab_text_selected)
        }
    }

    /**
     * 设置tab左右边距
     */
    private fun setTabPadding(tabLayout: TabLayout, leftDip: Int, rightDip: Int) {
        // Reaches the TabLayout's internal tab strip by reflection and gives every tab an equal
        // share of width (width 0, weight 1) with fixed side margins in dp. Only
        // NoSuchFieldException is caught; if the field is missing, the tabs keep their default
        // layout.
        val tabLayoutClass: Class<*> = tabLayout.javaClass
        try {
            tabLayoutClass.getDeclaredField("slidingTabIndicator").run {
                isAccessible = true
                val linearLayout = get(tabLayout) as? LinearLayout
                linearLayout?.run {
                    val left = TPScreenUtils.dp2px(leftDip)
                    val right = TPScreenUtils.dp2px(rightDip)
                    val childCount = linearLayout.childCount
                    for (i in 0 until childCount) {
                        val child = linearLayout.getChildAt(i)
                        // Example: with three tabs, each gets a third of the strip's width, and
                        // 16dp is taken off on each side as margin.
                        val params = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1.0f
                        ).apply {
                            rightMargin = right
                            leftMargin = left
                        }
                        child.layoutParams = params
                        child.invalidate()
                    }
                }
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    private fun createTabTitleView(title: String?): TextView {
        val singleTabTitle= TextView(this).apply {
            text = title
            gravity = Gravity.CENTER
            TPViewUtils.setTextAppearance(this, R.style.help_tab_text_normal)
        }
        return singleTabTitle
    }

    private fun getProblemAdapter(tabPosition: Int): ProblemAdapter? {
        // Returns null when the tab's page is not instantiated or when its list adapter is not a
        // ProblemAdapter.
        if (pageHolders.indexOfKey(tabPosition) >= 0) {
            val holder = pageHolders[tabPosition].get()
            val adapter = holder!!.problemRecyclerView.adapter
            return if (adapter is ProblemAdapter) adapter else null
        }
        return null
    }

    /**
     * Applies to every instantiated page. INVISIBLE keeps the hidden view's space in the layout,
     * so the page does not shift when the state flips.
     */
    private fun updateEmptyState(netSuccess: Boolean) {
        var i = 0
        while (i < pageHolders.size()) {
            pageHolders.keyAt(i)
            val holder = pageHolders.valueAt(i).get()
            if (netSuccess) {
                holder!!.errorLayout.visibility = INVISIBLE
                holder.problemRecyclerView.visibility = VISIBLE
            } else {
                holder!!.errorLayout.visibility = VISIBLE
                holder.problemRecyclerView.visibility = INVISIBLE
            }
            i++
        }
    }

    private fun refreshTitle() {
        // The app-name string is passed as the request's argument, and the lists come back through
        // the LiveData observers.
        viewModel.requestFeedbackProblemList(getString(R.string.feedback_app_name))
    }

    private fun showSupportDialog() {
        // Built only once; later taps show the same instance again under the same tag.
        if (dialog == null) {
            dialog = CustomLayoutDialog.init()?.apply {
                setLayoutId(R.layout.dialog_help_contact)
                setConvertViewHolder { viewHolder: CustomLayoutDialogViewHolder, customLayoutDialog: BaseCustomLayoutDialog ->
                    val destTV = viewHolder.getView<TextView>(R.id.dialog_help_contact_tip_tv)
                    destTV.setTextColor(ContextCompat.getColor(this@MineHelpAndFeedbackActivity, R.color.dialog_help_contact_tip_text))
                    viewHolder.setOnClickListener(R.id.dialog_help_contact_call_btn) {
                        customLayoutDialog.dismiss()
                        // The dialog is dismissed first, then the hotline string is handed to
                        // onDialRequested.
                        onDialRequested(this@apply.getString(R.string.mine_service_hotline))
                    }
                }
                setShowBottom(true)
                setDimAmount(0.3f)
            }
        }
        dialog?.show(this@MineHelpAndFeedbackActivity.supportFragmentManager, TAG)
    }

    inner class ProblemPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = tabTitles.size

        /**
         * Pages are identified by their root view, which is what instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == (obj as View)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = ListitemHelpProblemTabBinding.inflate(LayoutInflater.from(container.context), container, false)
            holder.problemRecyclerView.apply {
                layoutManager = LinearLayoutManager(container.context, LinearLayoutManager.VERTICAL, false)
                // An unknown position gets an empty list, and so does a null LiveData value. The
                // list is copied, so replaceProblems can clear and refill it without touching the
                // LiveData's own list.
                val problemList = when (position) {
                    POSITION_HOT -> viewModel.hotProblems.value
                    POSITION_SKILL -> viewModel.skillProblems.value
                    POSITION_OTHER -> viewModel.otherProblems.value
                    else -> mutableListOf()
                }
                adapter = ProblemAdapter(problemList?.toMutableList() ?: mutableListOf())
            }

            holder.errorLayout.setOnClickListener(this@MineHelpAndFeedbackActivity)
            // The page starts out matching the last view state, so a page created after a network
            // error shows the error layout at once.
            if (viewModel.viewState.value == UiState.NET_ERROR) {
                holder.errorLayout.visibility = VISIBLE
                holder.problemRecyclerView.visibility = INVISIBLE
            } else {
                holder.errorLayout.visibility = INVISIBLE
                holder.problemRecyclerView.visibility = VISIBLE
            }
            container.addView(holder.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The page root holds its binding, so the binding lives exactly as long as the page view.
            holder.root.tag = holder
            // Registers the page so the observers and updateEmptyState can reach it. The reference
            // is weak; the root's tag keeps the binding alive while the page view exists.
            pageHolders.append(position, WeakReference(holder))
            return holder.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            // Once the key is gone, later list updates for this tab skip it until the page is
            // created again.
            pageHolders.remove(position)
        }
    }

    inner class ProblemAdapter(val problems: MutableList<FeedbackProblemBean>) :
        RecyclerView.Adapter<ProblemAdapter.HelpProblemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpProblemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_help_problem, parent, false)
            return HelpProblemViewHolder(view)
        }

        override fun onBindViewHolder(holder: HelpProblemViewHolder, position: Int) {
            val problem = problems[position]
            holder.titleView.text = problem.faqTitle
            holder.itemView.setOnClickListener {
                val context = CommonHelper.getAppCompatActivity(holder.itemView.context)
                ReadWebViewActivity.launch(context ?: this@MineHelpAndFeedbackActivity, problem.faqLink, problem.faqTitle)
            }
            // 如果是最后一个item，添加底部margin
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Only the last row gets the bottom margin. The other rows are set back to 0 because
            // recycled holders may still carry the margin. Example: with 5 problems, position 4
            // gets 40dp and positions 0 to 3 get 0.
            lp.bottomMargin = if (position == problems.size - 1) getBottomMargin() else 0
        }

        override fun getItemCount(): Int {
            return problems.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun replaceProblems(problemList: List<FeedbackProblemBean>) {
            // List equality compares elements, so identical contents skip the refresh. It also
            // covers the case where problemList is the adapter's own list, which clearing first
            // would empty.
            if (problems == problemList) {
                return
            }
            problems.clear()
            problems.addAll(problemList)
            notifyDataSetChanged()
        }

        inner class HelpProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView = itemView.findViewById<View>(R.id.listitem_help_problem_title_tv) as TextView
        }
    }

    companion object {
        private val TAG = MineHelpAndFeedbackActivity::class.java.simpleName
        private const val POSITION_HOT = 0
        private const val POSITION_SKILL = 1
        private const val POSITION_OTHER = 2
        /**
         * Converted to pixels once, when the companion object is initialised.
         */
        private val BOTTOM_MARGIN = TPScreenUtils.dp2px(40)

        fun getBottomMargin(): Int = BOTTOM_MARGIN

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineHelpAndFeedbackActivity::class.java))
        }
    }
}
