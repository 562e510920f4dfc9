/*
 * Shows an existing deposit for one cloud device id: the permission toggles, either a six-digit
 * deposit code or trustee text, the total duration, a remaining time that keeps updating, and an
 * end button. The id from the intent is stored on the view model, and each onResume refetches with
 * getDepositDeviceInfo. Every depositDevice emission runs bindDevice, which fills the views and
 * calls startRemainingTimeUpdates. Toggle taps only send requests, and the boxes are reset from
 * depositDevice when permissionUpdateFailed fires. A successful cancel finishes with result 1 and
 * the deposit_end and setting_need_refresh extras. A negative remaining time, or removal of this
 * device, shows a dialog whose button finishes the same way.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import databinding.DepositSettingBinding
import com.melsaro.ipc.R.color as ColorRes
import app.res.attrs.DepositManager
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import deposit.viewmodel.DepositSettingViewModel

/**
 * 代为管理页面，提供权限修改、剩余时间和终止代为管理等操作。
 */
class DepositSettingActivity : BaseVMActivity<DepositSettingViewModel, DepositSettingBinding>(false) {

    /**
     * Shared by onCreate and onDestroy so that both follow the same recovery decision.
     */
    private var isRecovered = false

    override fun createViewModel(): DepositSettingViewModel {
        return ViewModelProvider(this)[DepositSettingViewModel::class.java]
    }

    override fun createBinding(): DepositSettingBinding {
        return DepositSettingBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // This may be null if the extra is missing; onDepositRemoved compares against this value.
        viewModel.deviceId = intent.getStringExtra("extra_cloud_device_id")
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.O))
            .updateLeftImage {
                finish()
            }

        binding.permissionLayout.configCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        binding.permissionLayout.previewCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        binding.permissionLayout.playbackCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        binding.permissionLayout.voiceCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        // Clicks on the two rows and the end button are all routed to onClick.
        TPViewUtils.setOnClickListenerTo(this, binding.permissionLayout.playbackRow,
            binding.permissionLayout.voiceRow,
            binding.endButton)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.cancelDepositSucceeded.observe(this) {
            if (it) {
                val intent = Intent()
                intent.putExtra("deposit_end", true)
                intent.putExtra("setting_need_refresh", true)
                setResult(1, intent)
                finish()
            }
        }
        // On failure the boxes go back to the last known device values, undoing what the user
        // tapped.
        viewModel.permissionUpdateFailed.observe(this) {
            if (it) {
                viewModel.depositDevice.value?.let {
                    binding.permissionLayout.playbackCheckBox.isChecked = it.isSupportPlayback
                    binding.permissionLayout.voiceCheckBox.isChecked = it.isSupportVoice
                }
            }
        }
        // If the info fetch fails, the screen closes without setting a result.
        viewModel.depositInfoFailed.observe(this) {
            if (it) {
                finish()
            }
        }
        // Null emissions are ignored, so the views keep their previous state.
        viewModel.depositDevice.observe(this) { depositDeviceBean ->
            depositDeviceBean ?: return@observe
            bindDevice(depositDeviceBean)
        }
        viewModel.remainingDepositTime.observe(this) {
            // A negative remaining time is treated as the deposit having ended.
            if (it < 0L) {
                showUnbindDialog()
            } else {
                updateRemainingTime(it)
            }
        }
    }

    private fun updateRemainingTime(time: Long) {
        viewModel.depositDevice.value?.let {
            // The trustee text shows hours, minutes and seconds: 5,025,000 ms gives 1 h, 23 min,
            // 45 s. The other branch drops the hours, so the same value shows 23 and 45.
            if (it.isHasTrustee) {
                binding.trusteeText.text = getString(
                    StringRes.y,
                    time / 3600000L,
                    time % 3600000L / 60000L,
                    time % 60000L / 1000L
                )
            } else {
                binding.remainingTimeText.text =
                    getString(
                        StringRes.w,
                        time % 3600000L / 60000L,
                        time % 60000L / 1000L
                    )
            }
        }
    }

    fun bindDevice(depositDeviceBean: DepositDeviceBean) {
        binding.titleBar.updateCenterSubText(depositDeviceBean.deviceAlias, ColorRes.f)
        if (DepositManager.getDevice(depositDeviceBean.cloudDeviceId, 0).isSupportMultiTrans)
            TPViewUtils.setVisibility(View.VISIBLE, binding.permissionLayout.voiceRow)
        else
            TPViewUtils.setVisibility(View.GONE, binding.permissionLayout.voiceRow)
        binding.permissionLayout.configCheckBox.setBusy(depositDeviceBean.isSupportConfig)
        binding.permissionLayout.previewCheckBox.setBusy(depositDeviceBean.isSupportPreview)
        binding.permissionLayout.playbackCheckBox.isChecked = depositDeviceBean.isSupportPlayback
        binding.permissionLayout.voiceCheckBox.isChecked = depositDeviceBean.isSupportVoice
        if (depositDeviceBean.isHasTrustee) {
            binding.depositCodeLayout.visibility = View.GONE
            binding.trusteeText.visibility = View.VISIBLE
        } else {
            binding.depositCodeLayout.visibility = View.VISIBLE
            binding.trusteeText.visibility = View.GONE
            // The digits are written only when the code is exactly 6 characters long (a null code
            // counts as length 0); otherwise the digit views keep their old text.
            if (depositDeviceBean.depositCode?.length?:0 == 6) {
                depositDeviceBean.depositCode?.let {
                    binding.codeDigit1.text = it[0].toString()
                    binding.codeDigit2.text = it[1].toString()
                    binding.codeDigit3.text = it[2].toString()
                    binding.codeDigit4.text = it[3].toString()
                    binding.codeDigit5.text = it[4].toString()
                    binding.codeDigit6.text = it[5].toString()
                }
            }
        }
        // Whole hours, truncated toward zero.
        binding.durationText.text = getString(
            StringRes.x,
            (depositDeviceBean.durationTime / 3600000L).toInt()
        )
        // This runs on every depositDevice emission, including the refetch made in onResume.
        viewModel.startRemainingTimeUpdates()
    }

    override fun onDepositRemoved(deviceId: String) {
        super.onDepositRemoved(deviceId)
        // TextUtils.equals handles a null id, so removal events for other devices are ignored.
        if (TextUtils.equals(deviceId, viewModel.deviceId)) {
            showUnbindDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        viewModel.getDepositDeviceInfo()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
        // Resources are released only when the application does not report a first launch, and
        // only after the base onDestroy has run.
        if (!BaseApplication.getInstance().isFirstLaunch()) {
            viewModel.releaseResources()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // The inverse of the current box state is sent to the view model; this method leaves the
        // box as it is, so it changes only through later view model emissions.
        if (v == binding.permissionLayout.playbackRow) {
            viewModel.updatePlaybackPermission(!binding.permissionLayout.playbackCheckBox.isChecked)
        } else if (v == binding.permissionLayout.voiceRow) {
            viewModel.updateVoicePermission(!binding.permissionLayout.voiceCheckBox.isChecked)
        } else if (v == binding.endButton) {
            val dialog = TipsDialog.newInstance(
                getString(StringRes.o), null, false, false
            )
            dialog.addButton(1, getString(StringRes.d))
            dialog.addButton(
                2,
                getString(StringRes.z),
                ColorRes.g
            )
            // Tag 2 is the end button and triggers cancelDeposit; tag 1 only dismisses the dialog.
            dialog.setOnClickListener { tag, _ ->
                dialog.dismiss()
                if (tag == 2) {
                    viewModel.cancelDeposit()
                }
            }
            dialog.show(supportFragmentManager, className)
        }
    }

    private fun showUnbindDialog() {
        // Resources are released before the dialog appears, whichever of the two triggers caused
        // it.
        viewModel.releaseResources()
        TipsDialog.newInstance(
            getString(StringRes.m),
            "",
            false,
            false
        ).addButton(
            2,
            getString(StringRes.g)
        ).setOnClickListener { tag, dialog ->
            dialog.dismiss()
            // The dialog has only the tag-2 button, which finishes with the same extras as a
            // successful cancel.
            if (tag == 2) {
                val intent = Intent()
                intent.putExtra("deposit_end", true)
                intent.putExtra("setting_need_refresh", true)
                setResult(1, intent)
                finish()
            }
        }.show(supportFragmentManager, className)
    }

    companion object {
        fun start(activity: Activity, cloudDeviceId: String) {
            val intent = Intent(activity, DepositSettingActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceId)
            // Request code 2704, with the activity as the receiver of the result.
            activity.startActivityForResult(intent, 2704)
        }

        /**
         * This variant starts the screen from the fragment, so the result goes to that fragment's
         * onActivityResult.
         */
        fun startFromFragment(fragment: Fragment, cloudDeviceId: String) {
            val intent = Intent(fragment.activity, DepositSettingActivity::class.java)
            intent.putExtra("extra_cloud_device_id", cloudDeviceId)
            fragment.startActivityForResult(intent, 2704)
        }
    }
}
