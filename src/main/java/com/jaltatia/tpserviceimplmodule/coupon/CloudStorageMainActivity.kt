/*
 * Hosts a pager holding a status page and an optional coupon page, plus two tab labels that follow
 * the view model's status value. onCreate may hand the launch to AppRecoveryUtils; otherwise it
 * marks ServiceHub as running and starts the plugin-status check under a request tag. When the
 * view model signals loading, updateTabs rebuilds the page list and the tab header is shown or
 * hidden by the auto-refresh flag. Page swipes, onNewIntent and the initial setup write the
 * status, and one observer turns it into the current page and tab styling. onDestroy clears the
 * running flag and cancels the tagged jobs.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.binding3.TitleBarViewPagerBinding
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import cloudstorage.viewmodel.PluginStatusViewModel

@PageRecord(name = "MineCloudService")
class CloudStorageMainActivity : BaseVMActivity<PluginStatusViewModel, TitleBarViewPagerBinding>(true) {
    /**
     * Backing list that the pager adapter reads on every call; only updateTabs changes it, keeping
     * the status page at index 0 and the coupon page, when present, at index 1.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    private var statusFragment: CloudStorageStatusFragment? = null
    private var couponFragment: CloudStorageCouponFragment? = null
    /**
     * Read from the launching intent in initData2; it is passed to the status fragment and makes
     * trackPage add the entrance id.
     */
    private var fromShortMessage = false
    private var couponCount = 0
    /**
     * True when onCreate handed the launch to the recovery helper; onDestroy passes it back so
     * that case skips the normal teardown.
     */
    private var redirected = false

    fun initTitleBar() {
        binding.titleBar
            .updateCenterText(getString(StringRes.cloudStorageMainTitle))
            .updateLeftImage({
                finish()
            })
            .updateRightText(getString(StringRes.orderEntryText)) {
                // The entrance click is recorded with an empty attribute map before the order list
                // opens.
                getString(StringRes.mineServiceOrderEventId).let { entranceEvent ->
                    DataRecordUtils.trackEntranceClick(entranceEvent, this, HashMap())
                }
                OrderActivity.startOrder(this, 0, 0)
            }
            .updateDividerVisibility(View.GONE)
    }

    override fun createBinding() = TitleBarViewPagerBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(PluginStatusViewModel::class.java)

    fun isFromShortMessage(): Boolean {
        return this.fromShortMessage
    }

    /**
     * Stores the count and formats it into the second tab's label; the errorCode observer calls
     * this, so a value of 3 becomes the label text formatted with 3.
     */
    fun updateCouponCount(count: Int) {
        this.couponCount = count
        this.binding.actionText.text = getString(StringRes.couponTabTitle, count)
    }

    override fun initView() {
        // Tagged requests are cancelled in onDestroy
        stringList.add(couponInfoRequestTag)
    }

    /**
     * Only the short-message flag is read here; the refresh and tab extras are handled in
     * onNewIntent.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val intent = intent
        fromShortMessage = intent.getBooleanExtra("from_short_message", false)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        (binding as? TitleBarViewPagerBinding)?.viewModel = viewModel
        initTitleBar()
        binding.viewPager.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swipes write the view model's status, and the status observer turns that value
                // back into the current page and tab styling.
                override fun onPageSelected(position: Int) {
                    viewModel.setStatus(position)
                }
            })

            // With this behaviour only the visible page reaches the resumed state; because the
            // adapter reads the live list, updateTabs must call notifyDataSetChanged after each
            // change.
            adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int) = fragments[position]

                override fun getCount() = fragments.size
            }
        }
        viewModel.setStatus(0)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only a true value is acted on: the tabs are rebuilt, the tab header and divider are
        // hidden when auto refresh is on, and loading is set back to false so the same signal is
        // handled once.
        viewModel.loading.observe(this, {
            if (it == true) {
                updateTabs(viewModel.isAutoRefresh())
                binding.layout.visibility = if (viewModel.isAutoRefresh()) View.GONE else View.VISIBLE
                binding.titleDivider.visibility = if (viewModel.isAutoRefresh()) View.GONE else View.VISIBLE
                viewModel.loading.value = false
            }
        })
        // Each errorCode value is passed on as the coupon count shown on the second tab.
        viewModel.errorCode.observe(this, {
            updateCouponCount(it)
        })
        // Only 0 and 1 map to pages; null and any other value are ignored. The selected tab gets
        // the selected colour, fake-bold text and its indicator image, and the other tab gets the
        // normal colour and hides its image.
        viewModel.status.observe(this, { code ->
            if (code != null && (code == 0 || code == 1)) {
                binding.viewPager.currentItem = code
                binding.iconText.apply {
                    setTextColor(ContextCompat.getColor(this@CloudStorageMainActivity, if (code == 0) ColorRes.tabTextSelected else ColorRes.tabTextNormal))
                    paint.isFakeBoldText = code == 0
                }
                binding.iconImage.visibility = if (code == 0) View.VISIBLE else View.GONE
                binding.actionText.apply {
                    setTextColor(ContextCompat.getColor(this@CloudStorageMainActivity, if (code == 1) ColorRes.tabTextSelected else ColorRes.tabTextNormal))
                    paint.isFakeBoldText = code == 1
                }
                binding.actionImage.visibility = if (code == 1) View.VISIBLE else View.GONE
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects the launch, super.onCreate is skipped, so no binding, view model
        // or status request is set up.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        // initView put couponInfoRequestTag into stringList, so onDestroy can cancel the request
        // started here.
        ServiceHub.running = true
        viewModel.checkPluginStatus(couponInfoRequestTag)
    }

    override fun onDestroy() {
        // Mirrors the onCreate redirect: when the recovery helper handles it, the hub flag and
        // jobs are left as they are and super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        ServiceHub.running = false
        ServiceHub.cancelJobs(stringList)
        super.onDestroy()
    }

    /**
     * Reached when a launch with CLEAR_TOP and SINGLE_TOP finds this instance; setIntent makes
     * later intent reads see the new extras. With refresh_view true the coupons reload and the
     * pager moves to tab_index, so tab_index 1 selects the coupon page and a missing index gives
     * 0.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra("refresh_view", false)) {
            val tabIndex = intent.getIntExtra("tab_index", 0)
            this.couponFragment?.requestCoupons(false)
            viewModel.setStatus(tabIndex)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen marks the status fragment as needing a refresh.
        this.statusFragment?.setNeedRefresh(true)
    }

    fun getCouponCount(): Int {
        return this.couponCount
    }

    /**
     * True only when the latest errorCode is positive; null counts as 0.
     */
    fun hasCouponsAvailable(): Boolean {
        return (viewModel.errorCode.value ?: 0) > 0
    }

    /**
     * For short-message launches the entrance event is saved first and then read back from the
     * stored preference into the enid key; a missing preference gives an empty string.
     */
    override fun trackPage(map: HashMap<String, String>) {
        if (this.fromShortMessage) {
            val entranceEvent = getString(StringRes.shortMessageCloudStorageEvent)
            DataRecordUtils.saveEntranceEvent(entranceEvent, this)
            val value = SPUtils.getString(this, "cloud_storage_entrance_event", "")
            map["enid"] = value
        }
        super.trackPage(map)
    }

    /**
     * The argument is the auto-refresh flag. The status fragment is made once and stays at index
     * 0; true drops the coupon page, while false adds the cached or new coupon fragment at index 1
     * only when one page exists. Calling with false twice therefore adds it once, and false then
     * true leaves a single page.
     */
    fun updateTabs(visibility: Boolean) {
        if (statusFragment == null) {
            statusFragment = CloudStorageStatusFragment.create(fromShortMessage)
            fragments.add(0, statusFragment!!)
        }
        if (visibility) {
            if (fragments.size > 1) {
                fragments.removeAt(1)
            }
        } else {
            if (fragments.size == 1) {
                if (couponFragment == null) {
                    couponFragment = CloudStorageCouponFragment.newInstance(0)
                }
                fragments.add(1, couponFragment!!)
            }
        }
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    companion object {
        private val TAG = CloudStorageMainActivity::class.java.simpleName
        /**
         * Shared by the status request and the list of jobs cancelled in onDestroy.
         */
        private val couponInfoRequestTag = "${TAG}_getCloudStorageCouponInfo"

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, CloudStorageMainActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun launchWithRefresh(activity: Activity, refreshView: Boolean, tabIndex: Int) {
            val intent = Intent(activity, CloudStorageMainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and delivers
            // these extras to onNewIntent instead of creating a new screen.
            val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.setFlags(flags)
            intent.putExtra("refresh_view", refreshView)
            intent.putExtra("tab_index", tabIndex)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun launchWithRefreshAndMessage(activity: Activity, refreshView: Boolean, tabIndex: Int, fromShortMessage: Boolean) {
            val intent = Intent(activity, CloudStorageMainActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("refresh_view", refreshView)
                putExtra("tab_index", tabIndex)
                putExtra("from_short_message", fromShortMessage)
            }
            activity.startActivity(intent)
        }
    }
}
