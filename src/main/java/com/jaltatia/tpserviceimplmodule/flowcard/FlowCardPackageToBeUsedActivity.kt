/*
 * Shows the flow-card packages still waiting to be used for one device, with the data coming from
 * FlowCardUpgradeViewModel. initData2 copies the launch extras into fields and puts the ICC id on
 * the view model. initView5 uses those fields to set up the title bar, the list and two adapter
 * callbacks, then asks the view model to fetch card info and the upgradeable items.
 * observeViewModel pushes each LiveData emission into the single adapter. A row tap opens
 * MealSelectActivity. The action button asks for confirmation before calling upgradeCard, and a
 * 1609 result that carries extra_to_finish triggers a forced refetch.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.TitleRecyclerBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.decoration.DashedLineDecoration
import app.flow.FlowCardUpgradeViewModel
import app.flowcard.FlowCardToBeUsedAdapter
import app.flowcard2.formatDateRange
import app.utils.AppRecoveryUtils
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils

class FlowCardPackageToBeUsedActivity :
    BaseVMActivity<FlowCardUpgradeViewModel, TitleRecyclerBinding>(false) {
    /**
     * Created with the activity, so the click listeners and both LiveData observers all work on
     * this one instance.
     */
    private val adapter = FlowCardToBeUsedAdapter()
    /**
     * These defaults stay in place when an extra is missing; initData2 falls back to the same
     * values.
     */
    private var deviceId = ""
    private var channelId = -1
    private var cloudDeviceId = ""
    /**
     * Passed only to the first fetchCardInfo call; the refetch in onActivityResult always passes
     * true instead.
     */
    private var cloudRefresh: Boolean = false
    /**
     * Set in onCreate and handed back to AppRecoveryUtils in onDestroy, so both lifecycle ends
     * agree on whether recovery took over.
     */
    private var redirected = false

    companion object Launcher {
        /**
         * Starts the screen with request code 1610; FlowCardServiceActivity refreshes its fragment
         * with false on any result under that code.
         */
        fun startForResult(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            cloudDeviceID: String,
            iccId: String,
            cloudRefresh: Boolean
        ) {
            // These keys must match the ones read in initData2, or the values fall back to their
            // defaults.
            val intent = Intent(activity, FlowCardPackageToBeUsedActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_cloud_device_id", cloudDeviceID)
                putExtra("extra_cloud_refresh", cloudRefresh)
                putExtra("extra_icc_id", iccId)
            }
            activity.startActivityForResult(intent, 1610)
        }
    }

    override fun getNavigationBarColor(): Int = ColorRes.navigationBar

    override fun initData2(bundle: Bundle?) {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        channelId = intent.getIntExtra("extra_channel_id", -1)
        cloudDeviceId = intent.getStringExtra("extra_cloud_device_id") ?: ""
        // The ICC id goes to the view model rather than to a field, unlike the other extras.
        viewModel.selectedIccId = intent.getStringExtra("extra_icc_id") ?: ""
        cloudRefresh = intent.getBooleanExtra("extra_cloud_refresh", false)
    }

    override fun initView5(bundle: Bundle?) {
        with(binding) {
            (titleBar.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                TPScreenUtils.getStatusBarHeight(this@FlowCardPackageToBeUsedActivity)
            TPScreenUtils.getStatusBarHeight(this@FlowCardPackageToBeUsedActivity)
            titleBar.updateDividerVisibility(View.GONE)
            titleBar.updateCenterText(getString(StringRes.packageToBeUsedTitle), -0x1)
            titleBar.updateLeftImage(DrawableRes.back_icon) {
                finish()
            }
            titleBar.updateBackground(Color.TRANSPARENT)

            recyclerView.layoutManager = LinearLayoutManager(this@FlowCardPackageToBeUsedActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(DashedLineDecoration())
            adapter.setItemClickListener(object : FlowCardToBeUsedAdapter.ItemClickListener {
                override fun onItemClick(bean: FlowPackageInfoBean) {
                    try {
                        // The bean's startDate is parsed with the yyyyMMdd pattern and passed as
                        // epoch milliseconds. The ICC id is null when cardInfo has not emitted
                        // yet.
                        MealSelectActivity.launchFlowCardWithBinding(
                            this@FlowCardPackageToBeUsedActivity, deviceId, channelId,
                            viewModel.cardInfo.value?.iccID,
                            bean.bindId, bean.packageId,
                            TPTimeUtils.getDateInGMTByTimeZone("yyyyMMdd", bean.startDate).time
                        )
                    } catch (e: NumberFormatException) {
                        // A NumberFormatException from the launch call is only logged, so the tap
                        // does nothing else.
                        TPLog.e(className, e.toString())
                    }
                }
            })

            adapter.setActionListener(object : FlowCardToBeUsedAdapter.ActionListener {
                override fun onActionClick(bean: FlowPackageInfoBean) {
                    // The message combines the package name with the renew date formatted by
                    // formatDateRange. Buttons use tag 1 for cancel and tag 2 for upgrade.
                    val dialog = TipsDialog.newInstance(
                        getString(StringRes.upgrade),
                        getString(
                            StringRes.upgradeMessage,
                            bean.packageName,
                            formatDateRange(this@FlowCardPackageToBeUsedActivity, bean.renewDate)
                        ),
                        true,
                        false
                    )
                        .addButton(1, getString(StringRes.cancel))
                        .addButton(2, getString(StringRes.upgrade))
                        .setOnClickListener { tag, dialog ->
                            dialog.dismiss()
                            // Both buttons dismiss the dialog; only tag 2 starts the upgrade, and
                            // it uses the cloud device id, not deviceId.
                            if (tag == 2) {
                                viewModel.upgradeCard(cloudDeviceId)
                            }
                        }
                    dialog.show(supportFragmentManager)
                }
            })

            // Both requests report back only through the LiveData observed in observeViewModel;
            // nothing is read here synchronously.
            viewModel.fetchCardInfo(cloudRefresh, cloudDeviceId)
            viewModel.loadUpgradeableItems()
        }
    }

    override fun shouldFitsSystemWindows(): Boolean = false

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission replaces the adapter's data with the latest card info.
        viewModel.cardInfo.observe(this) {
            adapter.updateData(it)
        }

        viewModel.upgradeableItems.observe(this) {
            adapter.setUpgradeableItems(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 1609 result whose data has extra_to_finish set to true refetches, and it forces
        // refresh. A null intent or a missing flag does nothing.
        if (requestCode == 1609) {
            if (data?.getBooleanExtra("extra_to_finish", false) == true) {
                viewModel.fetchCardInfo(true, cloudDeviceId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery redirects, super.onCreate is skipped, so the binding, the view model and the
        // observers are never set up.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState reports true, the base onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    override fun isStatusBarDarkIcon(): Boolean = false

    override fun createBinding(): TitleRecyclerBinding = TitleRecyclerBinding.inflate(layoutInflater)

    override fun createViewModel(): FlowCardUpgradeViewModel =
        ViewModelProvider(this)[FlowCardUpgradeViewModel::class.java]
}
