/*
 * Hosts the deposit screen as two swipeable pages, DepositMyDeviceFragment at position 0 and
 * DepositOtherDeviceFragment at position 1, and keeps the custom tab headers in step with the
 * ViewPager. The companion launchers open it in one of three ways: plainly, for a result, or with
 * CLEAR_TOP and SINGLE_TOP so that a running instance receives the extras in onNewIntent and
 * reloads both lists. onCreate must fill the fragment list before the pager adapter reads it.
 * selectTab is the one place that moves the pager and restyles the headers, whether the trigger is
 * a swipe, a header click, a new intent or the initial default.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import databinding.ActivityDepositMainBinding
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils

class DepositMainActivity : CommonBaseActivity<ActivityDepositMainBinding>() {

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, DepositMainActivity::class.java)
            activity.startActivity(intent)
        }
        
        /**
         * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the front
         * and gets these extras through onNewIntent instead of a new copy being created. tab_index
         * is only read there when refresh_view is true.
         */
        fun startWithRefresh(activity: Activity, refreshData: Boolean, tabIndex: Int = 0) {
            val intent = Intent(activity, DepositMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("refresh_view", refreshData)
            intent.putExtra("tab_index", tabIndex)
            activity.startActivity(intent)
        }

        fun startForResult(activity: Activity, batch: Boolean, requestCode: Int) {
            val intent = Intent(activity, DepositMainActivity::class.java)
            intent.putExtra("deposit_is_batch", batch)
            activity.startActivityForResult(intent, requestCode)
        }
    }
    
    /**
     * Index order matters: position 0 must be the my-device fragment and position 1 the
     * other-device fragment, because onClick and the header styling in selectTab hard-code those
     * positions.
     */
    private val fragments = ArrayList<androidx.fragment.app.Fragment>()

    /**
     * Set by the recovery check in onCreate and passed to restoreActivityState in onDestroy, so
     * both callbacks act on the same decision.
     */
    private var isRedirecting = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports a redirect, onCreate returns before super.onCreate, so no layout,
        // fragments or pager are built for this instance.
        isRedirecting = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirecting) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        
        initFragments()
        initViews()
    }

    override fun createBinding(): ActivityDepositMainBinding {
        return ActivityDepositMainBinding.inflate(layoutInflater)
    }

    /**
     * Creates fresh fragment instances on every onCreate. Calling add(0) and then add(1) on the
     * empty list yields [my, other].
     */
    private fun initFragments() {
        myDeviceFragment = DepositMyDeviceFragment()
        otherDeviceFragment = DepositOtherDeviceFragment()
        myDeviceFragment?.let { fragments.add(0, it) }
        otherDeviceFragment?.let { fragments.add(1, it) }
    }

    private fun initViews() {
        initTitleBar()
        initViewPager()
        TPViewUtils.setOnClickListenerTo(this, binding.llMyDevice, binding.llOtherDevice)
    }

    private fun initTitleBar() {
        binding.titleBar
            .updateCenterText(getString(StringRes.deposit_title))
            .updateLeftImage { finish() }
            .updateDividerVisibility(View.GONE)
    }

    private fun initViewPager() {
        binding.vpDeposit.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    selectTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED. The
            // my-device fragment's first-resume load therefore runs when its page is actually
            // shown.
            adapter = object : androidx.fragment.app.FragmentPagerAdapter(
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): androidx.fragment.app.Fragment = fragments[position]

                override fun getCount(): Int = fragments.size
            }
        }
        
        // 默认选中第一个页面
        selectTab(0)
    }

    /**
     * Adding a deposit reloads only the other-device list, and removing one (below) reloads only
     * the my-device list. Both calls do nothing if the fragments were never created.
     */
    override fun onDepositAdded(deviceId: String) {
        super.onDepositAdded(deviceId)
        otherDeviceFragment?.loadDevices(false)
    }
    
    override fun onDepositRemoved(deviceId: String) {
        super.onDepositRemoved(deviceId)
        myDeviceFragment?.refreshDevices(false)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.llMyDevice -> {
                selectTab(0)
            }
            binding.llOtherDevice -> {
                selectTab(1)
            }
        }
    }
    
    /**
     * Positions outside 0..1 are ignored entirely. Setting currentItem can fire onPageSelected,
     * which calls this method again with the same position and just re-applies the same styling.
     */
    private fun selectTab(position: Int) {
        if (position != 0 && position != 1) return
        
        binding.vpDeposit.currentItem = position
        
        // Update tab states
        binding.tvMyDevice.apply {
            // The selected header gets the selected colour, fake bold text and a visible
            // underline, while the other header gets the normal colour and its underline set to
            // GONE. For example, position 1 leaves tvMyDevice normal and makes vOtherDeviceLine
            // visible.
            setTextColor(if (position == 0) ContextCompat.getColor(this@DepositMainActivity, ColorRes.tab_text_selected) 
                        else ContextCompat.getColor(this@DepositMainActivity, ColorRes.tab_text_normal))
            paint.isFakeBoldText = position == 0
        }
        binding.vMyDeviceLine.visibility = if (position == 0) View.VISIBLE else View.GONE
        
        binding.tvOtherDevice.apply {
            setTextColor(if (position == 1) ContextCompat.getColor(this@DepositMainActivity, ColorRes.tab_text_selected)
                        else ContextCompat.getColor(this@DepositMainActivity, ColorRes.tab_text_normal))
            paint.isFakeBoldText = position == 1
        }
        binding.vOtherDeviceLine.visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    private var myDeviceFragment: DepositMyDeviceFragment? = null
    private var otherDeviceFragment: DepositOtherDeviceFragment? = null
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        
        // 检查是否需要刷新数据
        val refreshData = intent.getBooleanExtra("refresh_view", false)
        // Without refresh_view, the new intent only replaces getIntent(). For example, a tabIndex
        // of 5 fails the range check in selectTab, so the tab stays where it is, yet both lists
        // still reload.
        if (refreshData) {
            // 获取目标 Tab 索引
            val tabIndex = intent.getIntExtra("tab_index", 0)
            
            // 切换到指定 Tab
            selectTab(tabIndex)
            
            // 刷新对应 Fragment 的数据
            myDeviceFragment?.refreshDevices(false)
            otherDeviceFragment?.loadDevices(false)
        }
    }

    override fun onDestroy() {
        // When the recovery helper returns true, super.onDestroy is skipped, mirroring the early
        // return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirecting)) {
            return
        }
        super.onDestroy()
    }

    override fun initView() {
    }
}
