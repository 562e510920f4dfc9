/*
 * Hosts one of several coupon fragments, picked by the coupon_status extra, and shapes the title
 * bar to match it. onCreate reads the extras in initFragment, then attachFragment sets up the
 * title bar and adds the fragment unless one already exists under the shared tag. Status 1 shows
 * history and 3 shows a selection fragment with cancel and done buttons, whose enabled state
 * updateSelectCount drives; any other value shows the main coupon fragment. startRefresh brings an
 * existing instance forward, and onNewIntent then asks the current fragment to reload.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.binding3.FramePageBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

class CloudStorageCouponActivity : CommonBaseActivity<FramePageBinding>() {

    companion object {
        private val TAG = CloudStorageCouponActivity::class.java.simpleName
        /**
         * Added to stringList in initView so onDestroy's cancelJobs covers work registered under
         * it.
         */
        val couponInfoKey = "${TAG}_getCloudStorageCouponInfo"

        /**
         * The defaults "" and -1 match the fallbacks initFragment uses when reading the extras
         * back.
         */
        fun startWithCoupon(
            activity: Activity, couponStatus: Int,
            deviceId: String = "", channelId: Int = -1
        ) {
            val intent = Intent(activity, CloudStorageCouponActivity::class.java).apply {
                putExtra("coupon_status", couponStatus)
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
            }
            activity.startActivity(intent)
        }

        fun startRefresh(activity: Activity, refreshView: Boolean) {
            val intent = Intent(activity, CloudStorageCouponActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, an instance already in the task receives
                // onNewIntent instead of a new one being created.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("refresh_view", refreshView)
            }
            activity.startActivity(intent)
        }
    }

    private var couponStatus = 0
    private var contentFragment: Fragment? = null
    private var isRedirected = false
    private var deviceId = ""
    private var channelId = -1

    override fun createBinding() = FramePageBinding.inflate(layoutInflater)

    override fun initView() {
        stringList.add(couponInfoKey)
    }

    /**
     * Must run before initTitleBar and onNewIntent, which both branch on couponStatus set here.
     */
    fun initFragment() {
        couponStatus = intent.getIntExtra("coupon_status", 0)
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        channelId = intent.getIntExtra("extra_channel_id", -1)
        contentFragment = when (couponStatus) {
            1 -> CloudStorageCouponHistoryFragment.newInstance()
            3 -> CloudStorageCouponSelectFragment.newInstance()
            else -> CloudStorageCouponFragment.newInstance(couponStatus, deviceId, channelId)
        }
    }

    fun initTitleBar() {
        binding.titleBar.updateCenterText(
            when (couponStatus) {
                0 -> getString(StringRes.coupon_title)
                1 -> getString(StringRes.coupon_history_title)
                2 -> getString(StringRes.coupon_title)
                3 -> getString(StringRes.select_coupon_title)
                else -> getString(StringRes.coupon_title)
            }
        )
        if (couponStatus != 3) {
            binding.titleBar.updateLeftImage({
                finish()
            })
        } else {
            // Status 3 swaps the back icon for a cancel text button and adds a done button on the
            // right.
            binding.titleBar.updateLeftImage(-1, null)
            binding.titleBar.updateLeftText(getString(StringRes.cancel), {
                finish()
            })
            // Done submits the selection held by the select fragment and then closes the screen.
            binding.titleBar.updateRightText(
                getString(StringRes.done),
                ContextCompat.getColor(this, ColorRes.title_right_button_text)
            ) {
                (contentFragment as? CloudStorageCouponSelectFragment)?.submitSelectedCoupons()
                finish()
            }
            binding.titleBar.getRightText().background =
                ContextCompat.getDrawable(this, DrawableRes.title_right_button_bg)
            // Done starts disabled; updateSelectCount enables it once the count is nonzero.
            binding.titleBar.getRightText().isEnabled = false
            val layoutParams = binding.titleBar.getRightText().layoutParams as? RelativeLayout.LayoutParams
            layoutParams?.rightMargin = TPScreenUtils.dp2px(8, this)
            binding.titleBar.getRightText().layoutParams = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initFragment()
        attachFragment()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        ServiceHub.cancelJobs(stringList)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras, but couponStatus is not
        // re-read, so the branch uses the status from creation.
        setIntent(intent)
        if (intent.getBooleanExtra("refresh_view", false)) {
            when (couponStatus) {
                1 -> (contentFragment as? CloudStorageCouponHistoryFragment)
                    ?.requestCoupons()

                // The selection screen is not reloaded on refresh.
                3 -> {}
                else -> (contentFragment as? CloudStorageCouponFragment)?.requestCoupons(false)
            }
        }
    }

    fun attachFragment() {
        initTitleBar()
        // A fragment already present under the tag, for example after recreation, is reused and
        // the one built in initFragment is dropped; every fragment type is added under
        // CloudStorageCouponFragment.TAG.
        supportFragmentManager.findFragmentByTag(CloudStorageCouponFragment.TAG)?.let {
            contentFragment = it
            return
        }
        contentFragment?.let {
            supportFragmentManager.beginTransaction()
                .add(
                    IdRes.fragment_container, it,
                    CloudStorageCouponFragment.TAG
                ).commit()
        }
    }

    /**
     * For example, 0 disables done and 2 enables it, and the title shows selected_coupon_count
     * with that number.
     */
    fun updateSelectCount(count: Int) {
        with(binding.titleBar) {
            getRightText().isEnabled = count != 0
            updateCenterText(getString(StringRes.selected_coupon_count, count))
        }
    }
}
