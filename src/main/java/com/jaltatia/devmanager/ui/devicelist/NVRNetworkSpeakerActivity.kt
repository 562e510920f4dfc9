/*
 * Hosts a two-page screen, a speaker list and a speech page, in a ViewPager joined to a TabLayout
 * whose custom tab views show the selected title in bold. The device id and list type arrive as
 * intent extras, are read in initData2 and passed to the view model. Any activity result makes the
 * view model reload speaker data. onCreate may hand control to AppRecoveryUtils and skip the
 * normal setup, and onDestroy uses the recorded outcome to decide whether to skip super.onDestroy.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity

import app.devicelist2.NetworkSpeakerViewModel
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes

import app.utils.AppRecoveryUtils

import androidx.core.content.ContextCompat

import databinding.NvrNetworkSpeakerBinding

import java.util.ArrayList

class NVRNetworkSpeakerActivity : BaseVMActivity<NetworkSpeakerViewModel, NvrNetworkSpeakerBinding>(), TabLayout.OnTabSelectedListener {
    /**
     * Index of the tab currently drawn in bold. It starts at 0, the page the ViewPager shows
     * first.
     */
    private var selectedTab: Int = 0
    /**
     * Records whether onCreate redirected, because onDestroy must pass the same flag to
     * restoreActivityState.
     */
    private var mRedirected: Boolean = false

    /**
     * Fragment order is page order and must match the order of titles in the string array.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    private var tabTitles: Array<String> = arrayOf()

    override fun initData2(savedInstanceState: Bundle?) {
        tabTitles = resources.getStringArray(ArrayRes.network_speaker_tab_list)
        // A missing device id becomes an empty string, and a missing list type becomes 0.
        viewModel.setDevice(intent.getStringExtra("extra_device_id").orEmpty(),
            intent.getIntExtra("extra_list_type", 0))
    }

    /**
     * Order matters here: fragments must exist before the adapter reports its count, and the tabs
     * are created from that adapter before custom views and margins are applied to them.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        addFragments()
        setupViewPager()
        setupTabs()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload runs for every result, whatever the request and result codes are.
        viewModel.loadSpeakerData()
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage {
                onBackPressed()
            }
            updateCenterText(getString(StringRes.network_speaker_title))
            updateRightImage(0, null)
        }
    }

    private fun addFragments() {
        fragments.add(NVRNetworkSpeakerListFragment())
        fragments.add(NVRNetworkSpeakerSpeechFragment())
    }

    private fun setupViewPager() {
        binding.viewPager.also {
            it.adapter = object : FragmentPagerAdapter(
                supportFragmentManager,
                1
            ) {
                override fun getItem(position: Int): Fragment {
                    // A position outside the list gets a blank Fragment instead of an index error.
                    return if (position in 0 until fragments.size) fragments[position] else Fragment()
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
        }
    }

    private fun setupTabs() {
        binding.tabLayout.also { t ->
            t.setupWithViewPager(binding.viewPager)

            // Titles are matched to tabs by index, and a title with no tab at that index is
            // skipped because getTabAt returns null.
            tabTitles.forEachIndexed { index, tab ->
                t.getTabAt(index)?.setCustomView(createTabView(tab).apply {
                    if (index == selectedTab) setTypeface(Typeface.DEFAULT_BOLD)
                })
            }
            setTabIndicatorPadding(t, 16, 16)
            // The listener is added last, so the initial selection made during setup does not call
            // selectTab.
            t.addOnTabSelectedListener(this)
        }
    }

    private fun createTabView(tab: String): TextView {
        return TextView(this).apply {
            text = tab
            gravity = Gravity.CENTER
            textSize = 15f
            setTypeface(Typeface.DEFAULT)
            setTextColor(ContextCompat.getColor(this@NVRNetworkSpeakerActivity, ColorRes.gray43))
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        selectTab(tab.position)
    }

    /**
     * Only the outgoing and incoming tab views change. For example, going from 0 to 1 sets tab 0
     * to the regular typeface, stores 1, and makes tab 1 bold. Selecting the current tab returns
     * early.
     */
    private fun selectTab(position: Int) {
        if (selectedTab == position) {
            return
        }

        binding.tabLayout.getTabAt(selectedTab)?.let {
            (it.customView as? TextView)?.let {textView->
                textView.setTypeface(Typeface.DEFAULT)
                textView.postInvalidate()
            }
        }
        selectedTab = position
        binding.tabLayout.getTabAt(selectedTab)?.let {
            (it.customView as? TextView)?.let { textView->
                textView.setTypeface(Typeface.DEFAULT_BOLD)
                textView.postInvalidate()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is never called and none of the base class setup
        // runs.
        mRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (mRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result means recovery has dealt with this instance, so super.onDestroy is
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, mRedirected)) return
        super.onDestroy()
    }

    companion object {
        fun start(fragment: Fragment, deviceId: String, listType: Int) {
            Intent(fragment.context, NVRNetworkSpeakerActivity::class.java).also {
                it.putExtra("extra_device_id", deviceId)
                it.putExtra("extra_list_type", listType)
            }.run {
                // Launching through the fragment sends the result to that fragment with request
                // code 1.
                fragment.startActivityForResult(this, 1)
            }
        }
    }

    override fun createBinding(): NvrNetworkSpeakerBinding {
        return NvrNetworkSpeakerBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NetworkSpeakerViewModel {
        // Scoped to this activity, so its fragments can obtain the same instance from it.
        return ViewModelProvider(this).get(NetworkSpeakerViewModel::class.java)
    }

    // Reaches the TabLayout's private tab strip to give every tab equal width and the given margins
    private fun setTabIndicatorPadding(tabLayout: TabLayout, start: Int, end: Int) {
        val layout = tabLayout.javaClass
        try {
            // The field is read by its private name. If it is absent, the exception is logged and
            // the tabs keep their default layout.
            val slidingTab = layout.getDeclaredField("slidingTabIndicator")
            slidingTab.isAccessible = true
            val slidingView = slidingTab.get(tabLayout)
            // If the strip is not a LinearLayout, nothing is changed.
            val linearLayout: ViewGroup? = slidingView as? LinearLayout
            linearLayout?.let {
                val startPx = TPScreenUtils.dp2px(start)
                val endPx = TPScreenUtils.dp2px(end)

                for (i in 0 until linearLayout.childCount) {
                    val child = linearLayout.getChildAt(i)
                    // A width of 0 with weight 1 splits the strip evenly. Two tabs each get half
                    // of it, less the 16 dp margins on each side, converted to px.
                    val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                    params.rightMargin = endPx
                    params.leftMargin = startPx
                    child.layoutParams = params
                    child.invalidate()
                }
            }

        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
    }

}
