package com.jaltatia.tpserviceimplmodule.dalrania

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding3.DalraNiaServiceBinding
import app.cloudstorage.DalraNiaViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.DalraNiaActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringRes

/**
 * The cloud space service screen (opened from the orders' and pay result's "cloud
 * space" entries, ServiceServiceImpl.openCloudHelp/openCloudSupport). It opens the cloud space
 * trial and loads the plan through DalraNiaViewModel: the plan's name, the space used of its
 * capacity, the days until stored data is cleared; its button buys a plan (free plan) or upgrades
 * the current one; its entries open the plans held (DalraNiaMealListActivity), the plan's details
 * (DalraNiaActivity) and its settings (DalraNiaSettingActivity). When the trial is opened
 * with auto upload off, the settings open so that it can be turned on.
 */
class DalraNiaServiceActivity : BaseVMActivity<DalraNiaViewModel, DalraNiaServiceBinding>(false) {

    companion object {
        /**
         * With CLEAR_TOP and SINGLE_TOP a running instance gets the extras in onNewIntent:
         * refresh_view reloads the plan, setting_success shows the settings' success toast.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, refreshView: Boolean = false, settingSuccess: Boolean = false) {
            val intent = Intent(activity, DalraNiaServiceActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("refresh_view", refreshView)
                putExtra("setting_success", settingSuccess)
            }
            activity.startActivity(intent)
        }
    }

    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): DalraNiaServiceBinding = DalraNiaServiceBinding.inflate(layoutInflater)

    override fun createViewModel(): DalraNiaViewModel =
        ViewModelProvider(this).get(DalraNiaViewModel::class.java)

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadDalraNia()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.cloudsvc_space_title))
            .updateLeftImage { finish() }
        binding.settingItem.setRightTvVisible(true)
        TPViewUtils.setOnClickListenerTo(this, binding.buyButton, binding.plansItem, binding.detailsItem, binding.settingItem, binding.errorText)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // 0 loading, 1 loaded, 2 failed: a failure shows the error text, whose tap reloads.
        viewModel.status.observe(this) { status ->
            TPViewUtils.setVisibility(if (status == 2) View.VISIBLE else View.GONE, binding.errorText)
            TPViewUtils.setVisibility(if (status == 2) View.GONE else View.VISIBLE, binding.contentLayout)
        }
        viewModel.serviceInfo.observe(this) { info ->
            binding.productText.text = info?.productName ?: getString(StringRes.cloudsvc_space_no_service)
            binding.buyButton.text = getString(
                if (info == null || info.isFreeProductByBuyCloudStorage()) StringRes.cloud_space_buy
                else StringRes.cloud_space_upgrade
            )
        }
        viewModel.usedSpace.observe(this) { used ->
            binding.usageText.visibility = View.VISIBLE
            binding.usageText.text = getString(
                StringRes.cloudsvc_space_usage,
                TPTransformUtils.getSizeStringFromByte(used),
                TPTransformUtils.getSizeStringFromByte(viewModel.spaceCapacity)
            )
        }
        // The days until stored data is cleared; -1 means nothing is to be cleared.
        viewModel.totalSpace.observe(this) { days ->
            if (days != null && days >= 0) {
                binding.clearText.visibility = View.VISIBLE
                binding.clearText.text = getString(StringRes.cloudsvc_space_clear_days, days.toInt())
            } else {
                binding.clearText.visibility = View.GONE
            }
        }
        viewModel.autoUploadConfig.observe(this) { config ->
            binding.settingItem.updateRightTv(
                getString(if (config?.autoUploadMasterSwitch == true) StringRes.cloudsvc_space_on else StringRes.cloudsvc_space_off)
            )
        }
        viewModel.autoUploadEnabled.observe(this) { toOpen ->
            if (toOpen == true) {
                DalraNiaSettingActivity.launch(this)
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.buyButton -> openPurchase(viewModel.serviceInfo.value)
            binding.plansItem -> DalraNiaMealListActivity.start(this)
            binding.detailsItem -> DalraNiaActivity.start(this)
            binding.settingItem -> DalraNiaSettingActivity.launch(this)
            binding.errorText -> viewModel.fetchServiceInfo()
        }
    }

    /** A free plan (or none) goes to the cloud space purchase, a paid one to its upgrade. */
    private fun openPurchase(info: CloudStorageServiceInfo?) {
        if (info == null || info.isFreeProductByBuyCloudStorage()) {
            MealSelectActivity.launchWithDevice(this, "", -1, 7)
        } else {
            MealSelectActivity.launchWithServiceInfo(this, info)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra("refresh_view", false)) {
            viewModel.fetchServiceInfo()
        }
        if (intent.getBooleanExtra("setting_success", false)) {
            showToast(getString(StringRes.setting_success_tip))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen (request 2402) returns whether auto upload is on.
        if (requestCode == 2402) {
            viewModel.refreshAutoUploadConfig()
        }
    }
}
