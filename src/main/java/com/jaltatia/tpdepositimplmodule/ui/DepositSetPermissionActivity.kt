/*
 * Shows the permission toggles for one deposit bean, then either hands the bean back to the caller
 * (batch mode) or forwards it to DepositSetDurationActivity. Unless AppRecoveryUtils reports
 * recovery, onCreate sets the content view, loads the bean and batch flag from the intent, and
 * only then builds the views, because those views read both. Config and preview are set with
 * setBusy from the bean. Tapping the playback or voice row flips the bean's flag first and then
 * refreshes the box from the bean. A result code of 1 from the duration screen closes this screen
 * with result 1 as well.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import databinding.DepositSetPermissionBinding
import com.melsaro.ipc.R.color as ColorRes
import app.res.attrs.DepositManager
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat

/**
 * 设置代为管理权限页面。
 */
class DepositSetPermissionActivity : CommonBaseActivity<DepositSetPermissionBinding>() {

    /**
     * Never null after loadDepositBean; the row click handlers change this instance, and the title
     * buttons pass the same instance on.
     */
    var depositBean: DepositDeviceBean? = null
    private var isBatch = true
    private var isRecovered = false

    override fun createBinding(): DepositSetPermissionBinding {
        return DepositSetPermissionBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    private fun loadDepositBean() {
        depositBean = intent.getParcelableExtra("deposit_device_bean")
        if (depositBean == null) {
            // Empty fallback, so the views and click handlers still have a bean to bind to when
            // the extra is missing.
            depositBean = DepositDeviceBean("")
        }
        isBatch = intent.getBooleanExtra("deposit_is_batch", true)
    }

    private fun initViews() {
        setupTitleBar()
        val permissionLayout = binding.permissionLayout
        permissionLayout.configCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        // "== true" turns a null bean or a false flag into false.
        permissionLayout.configCheckBox.setBusy(depositBean?.isSupportConfig == true)
        permissionLayout.previewCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        permissionLayout.previewCheckBox.setBusy(depositBean?.isSupportPreview == true)
        permissionLayout.playbackCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
        permissionLayout.playbackCheckBox.isChecked = depositBean?.isSupportPlayback == true
        permissionLayout.playbackRow.setOnClickListener {
            // The bean is updated first, and the box then mirrors the bean, so the view cannot
            // drift from the data that is passed on.
            depositBean?.setSupportPlayback(!permissionLayout.playbackCheckBox.isChecked)
            permissionLayout.playbackCheckBox.isChecked = depositBean?.isSupportPlayback == true
        }
        depositBean?.let {
            // The voice row is shown only when the device record reports isSupportMultiTrans;
            // otherwise it is hidden and gets no click handler.
            if (DepositManager.getDevice(it.cloudDeviceId, 0).isSupportMultiTrans) {
                TPViewUtils.setVisibility(View.VISIBLE, permissionLayout.voiceRow)
                permissionLayout.voiceCheckBox.setSrc(0, DrawableRes.b, DrawableRes.c)
                permissionLayout.voiceCheckBox.isChecked = it.isSupportVoice
                permissionLayout.voiceRow.setOnClickListener { _ ->
                    it.setSupportVoice(!permissionLayout.voiceCheckBox.isChecked)
                    permissionLayout.voiceCheckBox.isChecked = it.isSupportVoice
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, permissionLayout.voiceRow)
            }
        }

    }

    private fun setupTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.N))
        if (isBatch) {
            binding.titleBar.updateLeftImage(0, null)
                .updateLeftText(getString(StringRes.d)) {
                    finish()
                }
                .updateRightText(getString(StringRes.e), ContextCompat.getColor(this, ColorRes.h)) {
                    val intent = Intent()
                    intent.putExtra("deposit_device_bean", depositBean)
                    setResult(1, intent)
                    finish()
                }
        } else {
            binding.titleBar.updateLeftImage {
                finish()
            }
                .updateRightTextWithBg(getString(StringRes.h), ContextCompat.getColor(this, ColorRes.i)) {
                    // The NVR-detect flag is passed on so the duration screen can choose its
                    // success path.
                    val fromNvrDetect = intent.getBooleanExtra("deposit_from_nvr_detect", false)
                    depositBean?.let {
                        DepositSetDurationActivity.start(this, it, isBatch, fromNvrDetect)
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts here; result 1 from the duration screen means the deposit step
        // has finished, so this screen closes with result 1 and no data.
        if (resultCode == 1) {
            setResult(1,null)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) return
        super.onCreate(savedInstanceState)
        // The content view is set here rather than by the base class, and it must precede
        // initViews, which uses the binding.
        setContentView(binding.root)
        loadDepositBean()
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) return
        super.onDestroy()
    }

    companion object {
        fun start(activity: Activity, depositDeviceBean: DepositDeviceBean, isBatch: Boolean, fromNvrDetect: Boolean = false) {
            val intent = Intent(activity, DepositSetPermissionActivity::class.java)
            intent.putExtra("deposit_device_bean", depositDeviceBean)
            intent.putExtra("deposit_is_batch", isBatch)
            intent.putExtra("deposit_from_nvr_detect", fromNvrDetect)
            // Request code 2703; it is started for a result so the caller can receive the bean or
            // the completion signal.
            activity.startActivityForResult(intent, 2703)
        }
    }
}
