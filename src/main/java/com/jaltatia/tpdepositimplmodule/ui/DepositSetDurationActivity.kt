/*
 * Lets the user pick a deposit duration in whole hours on a wheel picker, then either returns the
 * edited bean to the caller or asks the view model to create the deposit. The bean and the batch
 * flag come from the intent that start builds, and initView5 relies on initData2 having set
 * depositBean. In batch mode the right title button writes the chosen duration into the bean and
 * finishes with result 1 carrying it. Otherwise it calls createDeposit and waits for
 * createDepositSucceeded, which either finishes with result 1 or shows the setting service's
 * switch dialog, and then records two tracking events.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import databinding.DepositSetDurationBinding
import com.melsaro.ipc.R.color as ColorRes
import app.res.attrs.PermissionTextFormatter
import com.melsaro.ipc.R.string as StringRes
import com.alibaba.android.arouter.launcher.ARouter
import app.utils.AppRecoveryUtils
import deposit.viewmodel.DepositSettingViewModel
import androidx.core.content.ContextCompat

/**
 * 设置代为管理时长页面。最后创建代为管理。
 */
class DepositSetDurationActivity : BaseVMActivity<DepositSettingViewModel, DepositSetDurationBinding>(false) {

    /**
     * Never null once initData2 has run, because a missing extra is replaced by an empty bean; the
     * title-bar handlers write durationTime into this same instance.
     */
    var depositBean: DepositDeviceBean? = null
    /**
     * Chooses between return-to-caller mode (true) and create-deposit mode (false); it is true
     * both by default and when the extra is absent.
     */
    private var isBatch = true
    /**
     * Set in onCreate and read again in onDestroy, so both lifecycle ends take the same recovery
     * path.
     */
    private var isRecovered = false

    override fun createViewModel(): DepositSettingViewModel {
        return ViewModelProvider(this)[DepositSettingViewModel::class.java]
    }

    override fun createBinding(): DepositSetDurationBinding {
        return DepositSetDurationBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        depositBean = intent.getParcelableExtra("deposit_device_bean")
        if (depositBean == null) {
            // Fallback so that the later ?. calls still find a bean to read and write.
            depositBean = DepositDeviceBean("")
        }
        isBatch = intent.getBooleanExtra("deposit_is_batch", true)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        depositBean?.let {
            // The picker index is hours minus one: 7,200,000 ms is 2 hours, which gives position
            // 1.
            binding.wheelPicker.selectedItemPosition = (it.durationTime / 3600000L - 1L).toInt()
            binding.wheelPicker.setIndicator(true)
            binding.wheelPicker.indicatorColor = ContextCompat.getColor(this, ColorRes.c)
            binding.wheelPicker.indicatorSize = TPScreenUtils.dp2px(1, this)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.createDepositSucceeded.observe(this) {
            if (it) {
                // Set by callers that came from NVR detection; this decides whether the screen
                // closes itself or shows the switch dialog.
                if (intent.getBooleanExtra("deposit_from_nvr_detect", false)) {
                    // Result code 1 with no data makes DepositSetPermissionActivity's
                    // onActivityResult finish too, so both screens close.
                    setResult(1, null)
                    finish()
                } else {
                    (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService).showSwitchDialog(this, true)
                }

                val params = hashMapOf<String, String>()
                depositBean?.let { bean ->
                    params["permission"] = PermissionTextFormatter.buildQuotedNames(bean.permission)
                    // Whole hours, truncated, taken from the bean that the create call used.
                    params["duration"] = (bean.durationTime / 3600000L).toString()
                }
                DataRecordUtils.instance.trackEntranceClick(getString(StringRes.U), this, params)
                DataRecordUtils.instance.trackEntranceClick(getString(StringRes.V), this, hashMapOf())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        // Returning before super.onCreate skips the base setup completely when AppRecoveryUtils
        // handled the start.
        if (isRecovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the recovery helper reports that it handled this, the base onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.M))
        if (isBatch) {
            // Batch mode uses a text cancel button in place of the back icon.
            binding.titleBar.updateLeftImage(0, null)
                .updateLeftText(getString(StringRes.d)) {
                    finish()
                }
                .updateRightText(getString(StringRes.e), ContextCompat.getColor(this, ColorRes.h)) {
                    // This is the inverse of the mapping used in initView5: position 1 becomes 2 ×
                    // 3,600,000 = 7,200,000 ms.
                    depositBean?.durationTime = (binding.wheelPicker.currentItemPosition + 1) * 3600000L
                    val intent = Intent()
                    intent.putExtra("deposit_device_bean", depositBean)
                    setResult(1, intent)
                    finish()
                }
        } else {
            binding.titleBar.updateLeftImage {
                finish()
            }.updateRightTextWithBg(getString(StringRes.e), ContextCompat.getColor(this, ColorRes.i)) {
                // The duration is stored before createDeposit, so the request and the tracking
                // parameters both see the chosen hours.
                depositBean?.durationTime = (binding.wheelPicker.currentItemPosition + 1) * 3600000L
                depositBean?.let { bean ->
                    viewModel.createDeposit(bean)
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity, depositDeviceBean: DepositDeviceBean, isBatch: Boolean, fromNvrDetect: Boolean = false) {
            val intent = Intent(activity, DepositSetDurationActivity::class.java)
            intent.putExtra("deposit_device_bean", depositDeviceBean)
            intent.putExtra("deposit_is_batch", isBatch)
            intent.putExtra("deposit_from_nvr_detect", fromNvrDetect)
            // Request code 2702; the permission screen's onActivityResult checks only the result
            // code.
            activity.startActivityForResult(intent, 2702)
        }
    }

}
