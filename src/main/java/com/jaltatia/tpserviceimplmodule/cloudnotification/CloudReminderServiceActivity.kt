package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding3.CloudReminderServiceBinding
import app.track.TrackProxy
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationState
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.util.TPViewUtils
import ralrorex.CloudReminderServiceViewModel
import com.melsaro.ipc.R.string as StringRes

/**
 * The cloud reminder (phone and SMS reminder) service page: the service in use and how many
 * devices have reminders on, with the way to the reminder shop (service type 5) and to the choice
 * of devices, the plans held and the account's reminder settings. The
 * pay result, the orders and the service entries open it; CloudReminderServiceViewModel holds its
 * data.
 */
class CloudReminderServiceActivity :
    BaseVMActivity<CloudReminderServiceViewModel, CloudReminderServiceBinding>() {

    override fun createBinding(): CloudReminderServiceBinding = CloudReminderServiceBinding.inflate(layoutInflater)

    override fun createViewModel(): CloudReminderServiceViewModel =
        ViewModelProvider(this)[CloudReminderServiceViewModel::class.java]

    override fun initData2(savedInstanceState: Bundle?) {
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.title_cloud_notification_set))
        binding.titleBar.updateLeftImage { finish() }
        TPViewUtils.setOnClickListenerTo(this, binding.devicesBtn, binding.buyBtn, binding.plansBtn, binding.settingsBtn)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getServiceInfoLiveData().observe(this) { (error, info) ->
            binding.stateTv.text = when {
                error != 0 -> TPNetworkContext.getErrorMessage(error)
                info == null || info.getServiceState() == CloudNotificationState.UNPAID -> getString(StringRes.cloud_reminder_service_unpaid)
                else -> info.productName
            }
        }
        viewModel.getPushStateLiveData().observe(this) { (using, count) ->
            // While the service is in use the count is of devices with reminders on (-1: not
            // known), otherwise of the devices that can use them.
            binding.devicesTv.text = when {
                using && count >= 0 -> getString(StringRes.cloud_reminder_devices_on, count)
                using -> ""
                else -> getString(StringRes.cloud_reminder_devices_available, count)
            }
            TPViewUtils.setVisibility(if (using) View.VISIBLE else View.GONE, binding.devicesBtn)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.requestServiceInfo()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.devicesBtn -> CloudReminderDeviceSelectActivity.start(this, false)
            binding.buyBtn -> MealSelectActivity.launchWithDevice(this, null, -1, 5)
            binding.plansBtn -> CloudReminderMealListActivity.start(this)
            binding.settingsBtn -> CloudReminderSettingActivity.launch(this)
        }
    }

    companion object {
        private const val REQUEST_CODE = 1624

        /**
         * With refreshView (after a purchase or from the orders) a page already open comes to the
         * front, and reloads as it resumes.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, refreshView: Boolean = false) {
            val intent = Intent(activity, CloudReminderServiceActivity::class.java)
            if (refreshView) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startFromFragment(activity: Activity, fragment: Fragment) {
            fragment.startActivityForResult(Intent(activity, CloudReminderServiceActivity::class.java), REQUEST_CODE)
        }
    }
}
