/*
 * Hosts a tabbed pager. initData loads the tab labels from a string array, and initView builds one
 * tab per label, attaches the pager and its DiscoverTabAdapter, and gives each tab a TextView
 * whose style marks the selected tab. Tab taps and page swipes both go through updateSelectedTab,
 * which restyles the old and new tabs and records selectedIndex, the one piece of selection state
 * they share. Child pages can switch pages through the adapter callback, which calls setTabMode.
 * Resume and pause flip the shared favorite-refresh flag and call the adapter's current-page
 * hooks, and destroying the view clears the shared repository state.
 */
package com.jaltatia.tpdiscover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.favorite.FavoriteShareManager
import com.google.android.material.tabs.TabLayout
import com.jaltatia.tpdiscover.bean.clearDiscoverInstance
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverFragment
import com.jaltatia.tpdiscover.ui.recommend.RecommendPrimaryClassFragment
import com.jaltatia.util.TPViewUtils
import databinding.DiscoverBinding
import com.melsaro.ipc.R.array as DiscoverResources
import discover.DiscoverTabAdapter
import com.melsaro.ipc.R.style as TabTextAppearance
class DiscoverFragment :
    BaseDiscoverFragment<DiscoverBinding>(),
    ViewPager.OnPageChangeListener {
    /**
     * Built in initView and null until then, so the resume and pause hooks reach it through safe
     * calls.
     */
    private var fragmentPagerAdapter: DiscoverTabAdapter? = null

    /**
     * lateinit: initData must assign it before initView reads it, or the access throws.
     */
    private lateinit var tabArray: Array<String>

    /**
     * Index of the tab currently styled as selected; it starts at 0 to match the first tab styled
     * in initView.
     */
    private var selectedIndex = 0

    /**
     * Only a new selection needs restyling, so the unselect and reselect callbacks are left empty.
     */
    private val mOnTabSelectListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { updateSelectedTab(it.position) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DiscoverBinding {
        return DiscoverBinding.inflate(inflater, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        selectedIndex = 0
        tabArray =
            resources.getStringArray(
                DiscoverResources.FRAGMENT_TAB_ARRAY
            )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both views come through the nullable binding, so nothing is set up if either one is
        // missing.
        binding?.tabLayout?.run {
            binding?.viewPager?.let { viewPager ->
                for (index in tabArray.indices) {
                    val tab = newTab()
                    addTab(tab)
                }
                setupWithViewPager(viewPager)
                // The callback lets child pages jump to a page by index; for example, onTabVideo
                // calls setTabMode(1).
                fragmentPagerAdapter =
                    DiscoverTabAdapter(
                        childFragmentManager,
                        tabArray,
                        object : RecommendPrimaryClassFragment.Callback2 {
                            override fun onTabInformation() {
                                setTabMode(TAB_INFORMATION)
                            }

                            override fun onTabVideo() {
                                setTabMode(TAB_VIDEO)
                            }

                            override fun onTabProduct() {
                                setTabMode(TAB_PRODUCT)
                            }
                        }
                    )
                viewPager.adapter = fragmentPagerAdapter
                viewPager.addOnPageChangeListener(this@DiscoverFragment)
                // Tab 0 starts in the selected style, matching selectedIndex = 0.
                for ((index, tab) in tabArray.withIndex()) {
                    getTabAt(index)?.setCustomView(generateTextView(tab, index == 0))
                }
                addOnTabSelectedListener(mOnTabSelectListener)
            }
        }
    }

    private fun generateTextView(
        label: String,
        isSelected: Boolean
    ): TextView {
        return TextView(context).apply {
            text = label
            TPViewUtils.setTextAppearance(
                this,
                if (isSelected) TabTextAppearance.SELECTED else TabTextAppearance.NORMAL
            )
        }
    }

    /**
     * Called from both tab selection and page change, so the early return turns a second call for
     * the same switch into a no-op. Example: swiping from 0 to 2 sets tab 0 to NORMAL and tab 2 to
     * SELECTED, then stores 2, and a later call with 2 returns at once.
     */
    private fun updateSelectedTab(selectedIndex: Int) {
        if (this.selectedIndex == selectedIndex) return
        binding?.tabLayout?.run {
            TPViewUtils.setTextAppearance(
                getTabAt(this@DiscoverFragment.selectedIndex)?.customView as? TextView?,
                TabTextAppearance.NORMAL
            )
            TPViewUtils.setTextAppearance(
                getTabAt(selectedIndex)?.customView as? TextView?,
                TabTextAppearance.SELECTED
            )
            this@DiscoverFragment.selectedIndex = selectedIndex
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the cached Gson and every FavoriteShareManager callback when this view goes
        // away.
        clearDiscoverInstance()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Keeps the tab styling in step when the user swipes between pages.
     */
    override fun onPageSelected(position: Int) {
        updateSelectedTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun showLoading(
        cancelable: Boolean
    ) {
    }

    override fun dismissLoading(
        cancelable: Boolean,
        delayed: Boolean
    ) {
    }

    override fun onMyResume() {
        super.onMyResume()
        // On resume, clears the refresh flag and resumes the adapter's current page.
        FavoriteShareManager.run {
            favoriteRefreshNeeded = false
            fragmentPagerAdapter?.resumeCurrent()
        }
    }

    override fun onMyPause() {
        super.onMyPause()
        // Marks favorites for refresh, passes stayTimeInterval to favoriteCallback if one is set,
        // then calls startCurrent on the adapter.
        FavoriteShareManager.run {
            favoriteRefreshNeeded = true
            val intArray = favoriteCallback
            intArray?.onItemClicked(this@DiscoverFragment.stayTimeInterval)
            fragmentPagerAdapter?.startCurrent()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = create()

        fun create(): DiscoverFragment {
            return DiscoverFragment()
        }

        /**
         * Page indices; setTabMode passes them straight to ViewPager.currentItem.
         */
        const val TAB_RECOMMEND = 0

        const val TAB_VIDEO = 1

        const val TAB_INFORMATION = 2

        const val TAB_PRODUCT = 3
    }

    /**
     * Returns early when that page is already selected. Otherwise, changing currentItem fires
     * onPageSelected, which restyles the tabs. Example: from page 0, setTabMode(TAB_PRODUCT) moves
     * to page 3.
     */
    fun setTabMode(tabMode: Int) {
        if (tabMode == selectedIndex) return
        binding?.viewPager?.currentItem = tabMode
    }
}
