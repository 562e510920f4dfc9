/*
 * Shows the cloud storage privilege introduction with one action button and, where supported, a
 * two-tab switch between the standard page and the batch page. onCreate can stop early when
 * AppRecoveryUtils recovers the activity. Otherwise it reads the coupon extras, adds the intro
 * fragment under a tag and sets up the tab bar. Each tab change sends a new URL to that fragment
 * and restyles the button. Tapping the button opens a coupon bottom dialog when coupons were
 * passed in; otherwise it opens device selection filtered by whether the batch tab is selected.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.view.SwitchModeView
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageChooseDeviceActivity
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageCouponActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.binding3.SwitchModeTitleBinding
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper

class CloudStorageBatchPrivilegeIntroduceActivity : CommonBaseActivity<SwitchModeTitleBinding>() {
        companion object {

            /**
             * Passes index -1, which initTitleAndTabs treats as the first tab.
             */
            fun start(activity: Activity, withCoupon: Boolean, couponCount: Int) {
                startWithTab(activity, withCoupon, couponCount, -1)
            }

            /**
             * Only defaultIndex 1 starts on the second (batch) tab; any other value starts on the
             * first.
             */
            fun startWithTab(activity: Activity, withCoupon: Boolean, couponCount: Int, defaultIndex: Int) {
                activity.startActivity(Intent(activity, CloudStorageBatchPrivilegeIntroduceActivity::class.java).also {
                    it.putExtra(KEY_WITH_COUPON, withCoupon)
                    it.putExtra(KEY_COUP_URL_COUNT, couponCount)
                    it.putExtra(KEY_TO_COUPON, defaultIndex)
                })
            }

            private const val KEY_WITH_COUPON = "extra_cloud_storage_coupon"
            private const val KEY_COUP_URL_COUNT = "extra_cloud_storage_coupon_count"
            private const val KEY_TO_COUPON = "extra_default_title_tab"

        }
    private var couponEnabled = false
    private var couponCount = 0
    /**
     * Set when recovery takes over in onCreate and passed to restoreActivityState in onDestroy,
     * which decides whether super.onDestroy runs.
     */
    private var recoveryPerformed = false

    override fun createBinding(): SwitchModeTitleBinding {
        val binding = SwitchModeTitleBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * Left empty; the setup happens in onCreate through readIntentExtras and initTitleAndTabs.
     */
    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        recoveryPerformed = AppRecoveryUtils.tryRecoverActivity(this)
        // Returns before super.onCreate and setContentView when recovery has taken over.
        if (recoveryPerformed) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initTitleAndTabs()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recoveryPerformed)) return
        super.onDestroy()
    }

    private fun readIntentExtras() {
        // Missing extras mean no coupon and a count of 0.
        couponEnabled = intent.getBooleanExtra(KEY_WITH_COUPON, false)
        couponCount = intent.getIntExtra(KEY_COUP_URL_COUNT, 0)
    }

    private fun initTitleAndTabs() {
        binding.titleBar.run {
            updateCenterText(null)
            updateLeftImage { closeOnClick() }
            updateDividerVisibility(View.GONE)
            // For example, -1 from start() gives the first tab, the standard intro URL and the
            // normal button style, while 1 gives the batch URL and batch style.
            var tid = intent.getIntExtra(KEY_TO_COUPON, -1)
            showIntroFragment(tid == 1)

            // On each tab change, the fragment is found by its class-name tag and given the URL
            // for the new tab; setIntroUrl ignores a URL that has not changed.
            binding.switchModeBar.setup(
                if (tid == 1) SwitchModeView.IndexMode.INDEX_SECOND else SwitchModeView.IndexMode.INDEX_FIRST
            ) { index ->
                val batch = index == SwitchModeView.IndexMode.INDEX_SECOND
                (supportFragmentManager.findFragmentByTag(CloudServicePrivilegeIntroduceFragment::class.java.simpleName)
                        as? CloudServicePrivilegeIntroduceFragment)?.setIntroUrl(getIntroUrl(batch))
                updateActionButton(batch)
            }

            // Styles the button for the starting tab.
            updateActionButton(tid==1) // initial state
            TPViewUtils.setOnClickListenerTo(this@CloudStorageBatchPrivilegeIntroduceActivity, binding.middleText)
            // When tabs are unsupported, the bar is hidden and a fixed title shown, but the
            // starting index from the intent still decides the URL and the button style.
            if (!canShowTabs()) {
                TPViewUtils.setVisibility(View.GONE, binding.switchModeBar)
                binding.titleBar.updateCenterText(getString(StringRes.privilege_introduce_title))
            }


        }
    }

    /**
     * Read at click time, so device selection follows the tab shown at that moment.
     */
    private fun isSecondTabSelected(): Boolean =
            binding.switchModeBar.currentIndex == SwitchModeView.IndexMode.INDEX_SECOND

    private fun updateActionButton(batch: Boolean) {
        binding.middleText.run {
            // The batch tab uses the batch background and text colour; the first tab uses the
            // normal ones.
            background = ContextCompat.getDrawable(this@CloudStorageBatchPrivilegeIntroduceActivity,
                if (batch) DrawableRes.batch_button_bg else DrawableRes.button_bg
            )
            setTextColor(ContextCompat.getColor(this@CloudStorageBatchPrivilegeIntroduceActivity,
                if (batch) ColorRes.batch_button_text else ColorRes.button_text
            ))
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.middleText) {
            // With coupons, the dialog offers both using a coupon and choosing a device; without
            // them, device selection opens directly.
            if (couponEnabled) showCouponDialog() else chooseDevice()
        }
    }

    private fun showCouponDialog() {
        CustomLayoutDialog.init().run {
            setLayoutId(LayoutRes.dialog_cloud_storage_coupon)
            setConvertViewHolder { holder, _ ->
                (holder.getView<TextView>(IdRes.coupon_count_tv) as TextView).text = getString(StringRes.coupon_count_tips, couponCount)

                holder.getView<View>(IdRes.coupon_use_btn).setOnClickListener {
                    dismiss()
                    // Opens the coupon screen with the argument 2 from the dialog's activity, when
                    // one is available.
                    activity?.let { CloudStorageCouponActivity.startWithCoupon(it, 2) }
                }

                holder.getView<View>(IdRes.choose_device_btn).setOnClickListener {
                    dismiss()
                    chooseDevice()
                }
            }
            setShowBottom(true)
            setDimAmount(0.3f)
            // Shown as a bottom sheet with the background dimmed to 0.3.
            show(supportFragmentManager)
        }
    }

    private fun chooseDevice() {
        CloudStorageChooseDeviceActivity.startWithSmartCloudFilter(this, isSecondTabSelected())
    }


    private fun showIntroFragment(batch: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            // replace swaps any earlier intro fragment in the container. showIntro false hides the
            // fragment's intro content, and deviceId stays empty.
            replace(
                IdRes.switch_mode_live_view_layout,
                CloudServicePrivilegeIntroduceFragment(
                    showIntro = false,
                    introUrl = getIntroUrl(batch)
                ),
                CloudServicePrivilegeIntroduceFragment::class.java.simpleName
            )
        }.commit()
    }

    private fun canShowTabs(): Boolean = CommonHelper.isBatchTabSupported()

    private fun getIntroUrl(batch: Boolean): String =
        if (batch) "${CloudServiceHelper.getShopUrl()}" else "${CloudServiceHelper.getShopUrl()}/pages/cloud-storage-intro.html"

    private fun closeOnClick() {
        finish()
    }


}
