/*
 * Collects one IP address from the user and asks the view model to allocate IPs to a batch of
 * devices that arrive through the launching intent. start() packs the device list, device id, list
 * type and added flag into the intent, and initData2 reads them back. The field's validator stores
 * an IP sanity-check result and enables the confirm button. Confirming sends one bean per device
 * uuid through setDevicesIp. The observed results are matched to devices by uuid and handed to the
 * batch result screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes

import app.binding.ActivityIpcTesterAllocateIpInBatchBinding

import app.track.TrackProxy
import app.utils.AppRecoveryUtils

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpDeviceInfoBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpListBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.edittext.TPCommonEditText

import device.add.NvrDiscoverViewModel

class IPCTesterAllocateIpInBatchActivity : BaseVMActivity<NvrDiscoverViewModel, ActivityIpcTesterAllocateIpInBatchBinding>(false) {
    /**
     * Stays null until initData2 reads the nested bundle; while it is null, allocateIp sends
     * nothing.
     */
    private var deviceList: java.util.ArrayList<CameraDisplayProbeDeviceBean>? = null
    /**
     * Forwarded to each device's setAllocIpResult and to the result screen.
     */
    private var deviceAdded: Boolean = false

    /**
     * Set in onCreate from the recovery check and passed back to the recovery helper in onDestroy,
     * so the two calls must see the same value.
     */
    private var pluginHandleNecessity = false

    /**
     * Starts with errorCode -1, so confirming or an editor action does nothing until the validator
     * has recorded a non-negative code.
     */
    private var ipCheckResult: SanityCheckResult = SanityCheckResult(-1, "")

    override fun initView5(savedInstanceState: Bundle?) {
        initTitle()
        setupIpEditText()
        // Only validateIp re-enables the button, once the check returns an errorCode of 0 or more.
        binding.ipcTesterAllocateIpBatchConfirmTv.isEnabled = false
        binding.ipcTesterAllocateIpBatchConfirmTv.setOnClickListener(this)
    }

    @SuppressLint("NewApi")
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getSetIpResults().observe(this@IPCTesterAllocateIpInBatchActivity) {
            onAllocateIpResult(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1402, result code 1 is passed on to this screen's caller and the screen
        // closes. Any other result code refocuses the IP field and shows the keyboard again.
        if (requestCode == 1402) {
            if (resultCode == 1) {
                setResult(1)
                finish()
            } else {
                with(binding.ipcTesterAllocateIpBatchEditItem) {
                    this@with.requestFocus()
                    setIpNumericInputType(clearEditText)
                }
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.ipc_tester_allocate_ip_batch_confirm_tv -> allocateIp()
        }
    }

    private fun initTitle() {
        with(binding.ipcTesterAllocateIpBatchTitleBar) {
            updateLeftImage { onBackClick(it) }
            updateDividerVisibility(View.GONE)
        }
    }

    private fun setIpNumericInputType(editText: TPCommonEditText) {
        // Keeps the soft keyboard visible and uses the phone keyboard class for entering an
        // address.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        editText.inputType = InputType.TYPE_CLASS_PHONE
    }

    private fun onBackClick(view: View?) = finish()

    /**
     * The action id and key event are ignored, so any editor action on the field starts an
     * allocation.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = allocateIp()

    private fun setupIpEditText() {
        binding.ipcTesterAllocateIpBatchEditItem.apply {
            registerStyleWithLineLeftHint(getString(StringRes.add_device_ip), true, false, 0)
            setTextOfClearEdt(null, StringRes.device_add_ip_format_error)
            setEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
            setValidator { edt, value -> validateIp(edt, value) }
            setShowRealTimeErrorMsg(false)

            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            setIpNumericInputType(clearEditText)
        }
    }

    private fun validateIp(edt: TPCommonEditText?, value: String): SanityCheckResult {
        // The result is stored as a side effect because allocateIp reads this field rather than
        // validating again.
        ipCheckResult = SanityCheckUtilImpl.sanityCheckIP(value)
        binding.ipcTesterAllocateIpBatchConfirmTv.isEnabled = ipCheckResult.errorCode >= 0
        return ipCheckResult
    }

    @SuppressLint("NewApi")
    private fun allocateIp() {
        // The keyboard is hidden on every confirm, even when the IP check then blocks the request.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.ipcTesterAllocateIpBatchConfirmTv, this)
        // 设备IP信息
        if (ipCheckResult.errorCode >= 0) {
            // Builds one bean per device in list order, carrying only its uuid. The same entered
            // IP text goes with the whole list.
            deviceList?.let {
                val mAllocateIpBeanList = arrayListOf<ChmAllocateIpDeviceInfoBean>()
                it.forEach {
                    mAllocateIpBeanList.add(ChmAllocateIpDeviceInfoBean(it.uuid))
                }
                viewModel.setDevicesIp(binding.ipcTesterAllocateIpBatchEditItem.text, mAllocateIpBeanList)
            }
        }
    }

    private fun onAllocateIpResult(result: MutableList<ChmDevListSetIpListBean>?) {
        // Any count mismatch shows the generic message for code -1. For example, three devices
        // with two results stops here and the result screen is not opened.
        if (result.isNullOrEmpty() || result.size != deviceList?.size) {
            showToast2(TPNetworkContext.getErrorMessage(-1))
            return
        }

        val returnSuccess = ArrayList<CameraDisplayProbeDeviceBean>()
        // Each device is compared with every result. A device with no matching uuid is left out,
        // and it is added once for each result that matches it.
        deviceList?.forEach { device ->
            result.forEach { resultBean ->
                if (resultBean.uuid == device.uuid) {
                    // An errorCode of 0 counts as success; any other code records a failure that
                    // is still added to the list.
                    device.setAllocIpResult(
                        resultBean.errorCode == 0,
                        deviceAdded
                    )
                    if (device.isAllocIpSuccess) {
                        // The returned IP replaces the device's address only when allocation
                        // succeeded.
                        device.setIp(resultBean.ip)
                    }
                    returnSuccess.add(device)
                }
            }
        }
        IPCTesterAllocateIpBatchResultActivity.launch(
            this,
            viewModel.deviceId,
            viewModel.channelNo,
            returnSuccess,
            deviceAdded
        )
    }

    override fun createViewModel(): NvrDiscoverViewModel {
        return ViewModelProvider(this).get(NvrDiscoverViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Skip normal creation when the activity is being recovered
        pluginHandleNecessity = AppRecoveryUtils.tryRecoverActivity(this)
        // When the activity is being recovered, super.onCreate is skipped, so the normal view and
        // view-model setup does not run.
        if (pluginHandleNecessity) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the recovery helper handles destruction, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, pluginHandleNecessity)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ActivityIpcTesterAllocateIpInBatchBinding {
        return ActivityIpcTesterAllocateIpInBatchBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // The id falls back to -1, and the channel number, read from the list-type key, falls back
        // to 5.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 5)
        val nvrIpcListBundle = intent.getBundleExtra("extra_nvr_ipc_list_bundle")
        deviceList = nvrIpcListBundle?.getParcelableArrayList<CameraDisplayProbeDeviceBean>(
            "extra_nvr_ipc_list")
        deviceAdded = intent.getBooleanExtra("cpe_is_device_added", false)
    }

    companion object {
        private val TAG = IPCTesterAllocateIpInBatchActivity::class.java.simpleName

        /**
         * Launched for result with request code 1402, so the caller's onActivityResult receives
         * whatever this screen sets before finishing.
         */
        fun start(activity: Activity,
                  mDeviceId: Long,
                  listType: Int,
                  selectedCameraList: java.util.ArrayList<CameraDisplayProbeDeviceBean>,
                  deviceAdded: Boolean = false
        ){
            Intent(activity, IPCTesterAllocateIpInBatchActivity::class.java).apply {
                putExtra("extra_list_type", listType)
                putExtra("extra_device_id", mDeviceId)
                putExtra("cpe_is_device_added", deviceAdded)
                // The list travels inside its own Bundle, and these keys must match the ones
                // initData2 reads.
                val bundle = Bundle().apply {
                    putParcelableArrayList("extra_nvr_ipc_list", selectedCameraList)
                }
                putExtra("extra_nvr_ipc_list_bundle", bundle)
            }.also { activity.startActivityForResult(it, 1402) }
        }
    }
}
