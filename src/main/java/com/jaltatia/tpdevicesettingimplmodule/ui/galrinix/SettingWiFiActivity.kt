/*
 * Lists the Wi-Fi networks stored on a device and lets the user add, edit, switch to or delete
 * one. The start method passes in the device id, channel, list type, current SSID and RSSI, which
 * initData2 copies into the view model before initView5 draws the current network and the list.
 * The view model drives the screen through two observed values: connectStatus refreshes the list
 * and the current row, and saveStatus leads to a progress dialog, navigation home or one of
 * several error dialogs. Results from the config screen arrive in onActivityResult, and leaving
 * returns the new SSID and RSSI to the caller only when the SSID changed from a non-empty starting
 * value.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.galrinix

import android.Manifest
import app.devicesetting.DoorbellSettingManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding5.ActivitySettingWifiBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.galrinix.GalriNixAdapter
import app.galrinix.SettingWiFiViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

/**
 * Wi-Fi 列表页面
 */
class SettingWiFiActivity : DeviceWakeUpActivity<SettingWiFiViewModel, ActivitySettingWifiBinding>() {

    /**
     * Filled in initRecyclerView; if the view is not found, adapter also stays null and
     * refreshWifiList's notify call does nothing.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: GalriNixAdapter? = null

    /**
     * Kept so later saveStatus updates can finish or dismiss the dialog; it is null until
     * showConnectingDialog runs, and both uses are null-safe.
     */
    private var connectingDialog: ConnectingWiFiProgressDialog? = null
    /**
     * True when the recovery utility took over onCreate; kept so onDestroy hands the same answer
     * to restoreActivityState.
     */
    private var createIntercepted = false

    override fun createViewModel(): SettingWiFiViewModel {
        return ViewModelProvider(this)[SettingWiFiViewModel::class.java]
    }

    override fun createBinding(): ActivitySettingWifiBinding {
        return ActivitySettingWifiBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 被拦截时跳过后续创建流程
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // When intercepted, this returns before super.onCreate and before loadSsidList, so this
        // instance starts no list load.
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        viewModel.loadSsidList()
    }

    override fun onDestroy() {
        // A true answer skips super.onDestroy, mirroring the early return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras fall back to -1 for the ids and list type and 0 for the RSSI; currentSsid
        // may be null.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.wifiIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.subIndex = intent.getIntExtra("extra_list_type", -1)
        viewModel.currentSsid = intent.getStringExtra("setting_ipc_current_ssid")
        viewModel.signalStrength = intent.getIntExtra("setting_ipc_current_rssi", 0)
        // Snapshot of the SSID at entry, compared with currentSsid in the connectStatus observer
        // and in finishWithResult to detect a change.
        viewModel.previousSsid = viewModel.currentSsid
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The left image gets this activity as its listener, so back taps arrive in onClick.
        binding.titleBar.updateCenterText(getString(StringRes.setting_wifi_title)).updateLeftImage(ResourceIds.title_bar_left_icon, this)
        TPViewUtils.setOnClickListenerTo(this, binding.addWifiBtn)
        refreshCurrentWifi()
        initRecyclerView()
    }

    /**
     * Reads currentSsid and signalStrength at call time, so it must run after the view model has
     * been updated.
     */
    private fun refreshCurrentWifi() {
        TPViewUtils.setText(binding.currentSsidTv, viewModel.currentSsid)
        TPViewUtils.setImageSource(binding.currentSignalIv, getWifiIconRes(viewModel.signalStrength))
    }

    private fun getWifiIconRes(signalStrength: Int): Int {
        // The drawable name is built from the reported RSSI's level (1 strong, 2 medium, 3 weak, as the
        // settings row grades it). For example, -80 dBm looks up "device_add_wifi3". getIdentifier
        // returns 0 when no such drawable exists.
        return resources.getIdentifier("device_add_wifi${DoorbellSettingManager.getCapabilityCode(signalStrength)}", "drawable", packageName)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only status 1 acts; any other value is ignored. For example, entering on "Home" and now
        // being on "Office" redraws both the list and the current row.
        viewModel.connectStatus.observe(this) { isConnected ->
            if (isConnected == 1) {
                refreshWifiList()
                // 当前 WiFi 与之前不同时，刷新当前 WiFi 信息
                if (!TextUtils.equals(viewModel.currentSsid, viewModel.previousSsid)) {
                    refreshCurrentWifi()
                }
            }
        }

        // Status 1 ends the open progress dialog, 0 either goes home (when subIndex is 1) or opens
        // the progress dialog, and any other value is treated as an error code and passed on with
        // targetSsid, or an empty string when that is null.
        viewModel.saveStatus.observe(this) { saveStatus ->
            when (saveStatus) {
                1 ->
                    connectingDialog?.finishProgress()

                0 -> {
                    if (viewModel.subIndex == 1) {
                        navigateHome()
                    } else {
                        showConnectingDialog()
                    }
                }

                else ->
                    onConnectResult(saveStatus, viewModel.targetSsid ?: "")
            }
        }
    }

    private fun showConnectingDialog() {
        val dialog = ConnectingWiFiProgressDialog.newInstance()
        // Completion shows a toast; cancelling leaves through navigateHome.
        dialog.setProgressListener(object : ConnectingWiFiProgressDialog.ProgressListener {
            override fun onComplete() {
                showToast2(dialog.getString(StringRes.connecting_complete_toast))
            }

            override fun onCancel() {
                navigateHome()
            }
        })
        dialog.show(supportFragmentManager, className)
        // Stored only after show, so a saveStatus of 1 that arrives before this has no dialog to
        // finish.
        connectingDialog = dialog
    }

    private fun navigateHome() {
        // subIndex 0 opens the main screen on tab 0; any other value, including the -1 default,
        // opens the local device list. CLEAR_TOP with SINGLE_TOP reuses an existing instance and
        // finishes the activities above it.
        if (viewModel.subIndex == 0) {
            ARouter.getInstance()
                .build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withInt("tab_index", 0)
                .navigation(this)
        } else {
            ARouter.getInstance()
                .build("/DeviceListManager/LocalDeviceListActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this)
        }
    }

    private fun onConnectResult(errorId: Int, ssid: String) {
        // The progress dialog is dismissed first so the error dialog does not sit on top of it.
        connectingDialog?.dismiss()
        // For example, 4 gives the connect-fail dialog and 3 the disconnect dialog; 1 and 0 never
        // reach here because the saveStatus observer handles them.
        when (errorId) {
            4 -> showConnectFailDialog(ssid)
            3 -> showDisconnectDialog(ssid)
            2 -> showConnectWarningDialog(ssid)
            else -> showDefaultErrorDialog()
        }
    }

    private fun showDefaultErrorDialog() {
        // Button 2 restarts the device-add flow for this deviceId; button 1, or any other id,
        // leaves through navigateHome.
        TipsDialog.newInstance(
            getString(StringRes.connect_error_dialog_title),
            "", false, false
        ).addButton(2, getString(StringRes.connect_fail_dialog_action), ColorRes.tips_dialog_highlight)
            .addButton(1, getString(StringRes.connect_error_negative))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                if (id == 2) {
                    ServiceLocator.getStartDeviceAddActivity().startDeviceAddWithId(
                        this,
                        viewModel.deviceId
                    )
                } else {
                    navigateHome()
                }
            }
            .show(supportFragmentManager, className)
    }

    private fun showConnectFailDialog(ssid: String) {
        TipsDialog.newInstance(
            getString(StringRes.connect_fail_dialog_title, ssid), "", false, false
        ).addButton(2, getString(StringRes.connect_fail_dialog_action), ColorRes.tips_dialog_highlight)
            .addButton(1, getString(StringRes.connect_dialog_negative))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Only button 2 acts, opening the fail-help screen with 0; the other button just
                // closes the dialog.
                if (id == 2) {
                    SettingConnectWiFiFailActivity.start(
                        this, 0
                    )
                }
            }
            .show(supportFragmentManager, className)
    }

    private fun showConnectWarningDialog(ssid: String) {
        TipsDialog.newInstance(
            getString(StringRes.connect_warning_dialog_title, ssid), "", false, false
        ).addButton(
            2, getString(StringRes.connect_warning_dialog_action), ColorRes.tips_dialog_highlight
        ).addButton(1, getString(StringRes.connect_dialog_negative))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Button 2 opens the config screen to edit this SSID with the same device, channel
                // and list type.
                if (id == 2) SettingWiFiConfigActivity.startEditWifi(
                    this,
                    viewModel.deviceId,
                    viewModel.wifiIndex,
                    viewModel.subIndex,
                    ssid
                )
            }
            .show(supportFragmentManager, className)
    }

    private fun showDisconnectDialog(ssid: String) {
        TipsDialog.newInstance(
            getString(StringRes.disconnect_dialog_title, ssid), getString(StringRes.disconnect_dialog_content, ssid), false, false
        ).addButton(2, getString(StringRes.connect_fail_dialog_action), ColorRes.tips_dialog_highlight)
            .addButton(1, getString(StringRes.connect_dialog_negative))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Opens the same fail-help screen as the connect-fail dialog, but with 1 instead
                // of 0.
                if (id == 2) SettingConnectWiFiFailActivity.start(
                    this, 1
                )
            }
            .show(supportFragmentManager, className)
    }

    /**
     * Used as the fragment tag for the dialogs shown here.
     */
    override val className: String = SettingWiFiActivity::class.java.simpleName

    /**
     * Reloads the list once the device wake-up step finishes, in addition to the load in onCreate.
     */
    override fun onWakeUpFinished() {
        viewModel.loadSsidList()
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(IdRes.ssid_list_rv)
        recyclerView?.let {
            // A span count of 1 gives a single-column list.
            it.layoutManager = GridLayoutManager(this, 1)
            // An item click passes its adapter position to showSsidOptions, which checks it
            // against the current list.
            adapter = GalriNixAdapter(this, LayoutRes.listitem_multi_ssid, object : GalriNixAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    showSsidOptions(position)
                }
            }).also { ssidAdapter -> ssidAdapter.setData(viewModel.ssidList) }
            it.adapter = adapter
        }
    }

    /**
     * The list section hides when there are no SSIDs, and the add section shows only while the
     * count is under maxOtherSsidNum: with a limit of 3, two entries show it and three hide it.
     */
    private fun refreshWifiList() {
        TPViewUtils.setVisibility(if (viewModel.ssidList.isEmpty()) View.GONE else View.VISIBLE, binding.ssidListLayout)
        TPViewUtils.setVisibility(if (viewModel.ssidList.size < viewModel.maxOtherSsidNum) View.VISIBLE else View.GONE, binding.addWifiLayout)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 展示 ssid 操作的弹窗
     */
    private fun showSsidOptions(position: Int) {
        // A position outside the list or an entry with a null SSID opens no dialog.
        if (position !in 0 until viewModel.ssidList.size) return
        val ssid = viewModel.ssidList[position].ssid ?: return
        val customDialog = CustomLayoutDialog.init()
        val layoutDialog = customDialog
            .setLayoutId(LayoutRes.dialog_ssid_options)
            .setConvertViewHolder { holder, _ ->
                holder.setText(IdRes.ssid_name_tv, ssid)
                // Each option closes the sheet before opening the next step. This option goes to
                // showDeleteSsidDialog, whose confirm calls switchSsid.
                holder.setOnClickListener(IdRes.ssid_option_switch) {
                    customDialog.dismiss()
                    showDeleteSsidDialog(ssid)
                }
                // This option goes to showRenameDialog, whose confirm calls removeSsid.
                holder.setOnClickListener(IdRes.ssid_option_delete) {
                    customDialog.dismiss()
                    showRenameDialog(ssid)
                }
                holder.setOnClickListener(IdRes.ssid_option_config) {
                    customDialog.dismiss()
                    SettingWiFiConfigActivity.startEditWifi(this, viewModel.deviceId, viewModel.wifiIndex, viewModel.subIndex, ssid)
                }
            }
            .setShowBottom(true)
            .setDimAmount(0.3f)
        // Shown as a bottom sheet with the background dimmed to 0.3.
        layoutDialog.show(supportFragmentManager)
    }

    private fun showDeleteSsidDialog(ssid: String) {
        TipsDialog.newInstance(
            getString(StringRes.switch_ssid_dialog_title),
            getString(StringRes.switch_ssid_dialog_content),
            false,
            false
        ).addButton(2, getString(StringRes.switch_ssid_confirm), ColorRes.tips_dialog_highlight)
            .addButton(1, getString(StringRes.ssid_dialog_cancel))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Only the confirm button (id 2) asks the view model to switch the device to this
                // SSID; cancel just closes.
                if (id == 2)
                    viewModel.switchSsid(ssid)
            }
            .show(supportFragmentManager, className)
    }

    private fun showRenameDialog(ssid: String) {
        TipsDialog.newInstance(
            getString(StringRes.delete_ssid_dialog_title, ssid),
            getString(StringRes.delete_ssid_dialog_content),
            false,
            false
        ).addButton(2, getString(StringRes.delete_ssid_confirm), ColorRes.tips_dialog_alert)
            .addButton(1, getString(StringRes.ssid_dialog_cancel))
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Confirm, drawn in the alert color, removes this SSID through the view model;
                // cancel just closes.
                if (id == 2)
                    viewModel.removeSsid(ssid)
            }
            .show(supportFragmentManager, className)
    }

    override fun onClick(v: View) {
        // The click is tracked before any handling.
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            IdRes.title_bar_left_iv -> { finishWithResult() }

            IdRes.add_wifi_btn -> {
                // With both location permissions granted, the add screen opens at once. Otherwise,
                // if the tips key has not been recorded, a tips message is shown; if it has, the
                // system request is made.
                if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    SettingWiFiConfigActivity.startAddWifi(this, viewModel.deviceId, viewModel.wifiIndex, viewModel.subIndex)
                } else if (!getPermissionRequested(this, "permission_tips_known_auto_scan_device_location")) {
                    showDevice(getString(StringRes.location_permission_tips))
                } else {
                    requestPermission(this, this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
    }

    private fun finishWithResult() {
        viewModel.previousSsid?.let {
            // For example, entering on "Home" and leaving on "Office" returns "Office" and its
            // RSSI. A null or empty starting SSID, or an unchanged one, sets no result.
            if (it.isNotEmpty() && !TextUtils.equals(viewModel.currentSsid, viewModel.previousSsid)) {
                putResultExtras()
            }
        }
        // finish runs in every case, with or without a result.
        finish()
    }

    /**
     * 给result设置回调参数
     */
    private fun putResultExtras() {
        val intent = Intent()
        intent.putExtra("setting_ipc_current_ssid", viewModel.currentSsid)
        intent.putExtra("setting_ipc_current_rssi", viewModel.signalStrength)
        // Result code 1 is what the caller looks for, the same code this screen accepts from the
        // config screen.
        setResult(1, intent)
    }

    override fun onBackPressed() {
        // System back goes through the same path as the title-bar back, so both return the same
        // result.
        finishWithResult()
    }

    override fun onPermissionGranted(permissions: List<String>) {
        // Both permissions are checked again; if only one was granted, nothing opens.
        if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            SettingWiFiConfigActivity.startAddWifi(this, viewModel.deviceId, viewModel.wifiIndex, viewModel.subIndex)
        }
    }

    override fun onPermissionDenied(
        permissions: List<String>,
        permanentlyDenied: Boolean
    ) {
        // permanentlyDenied is not consulted, so every denial shows the same dialog.
        showPermissionDialog(getString(StringRes.location_permission_denied))
    }

    override fun onPermissionDialogDismissed() {
        // Once the permission dialog closes, the request is made again under its own tips key.
        requestPermissions("permission_tips_known_device_add_smart_config_location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1, with extras whose succeed flag is true, changes anything here.
        if (resultCode == 1) {
            if (data != null) {
                if (data.getBooleanExtra("setting_ipc_config_wifi_succeed", false)) {
                    // The list is reloaded before the redraw, so visibility and the adapter
                    // reflect the saved network.
                    viewModel.reloadSsidList()
                    refreshWifiList()
                    // With auto-connect set, the device switches to the returned SSID when it is
                    // non-empty; otherwise a toast confirms the save.
                    if (data.getBooleanExtra("setting_ipc_config_wifi_auto_connect", false)) {
                        data.getStringExtra("setting_ipc_config_wifi_ssid")?.takeIf { it.isNotEmpty() }?.let {
                            viewModel.switchSsid(it)
                        }
                    } else {
                        showToast2(getString(StringRes.wifi_config_saved_toast))
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            fragment: Fragment,
            deviceId: Long,
            channelId: Int,
            listType: Int,
            currentSsid: String,
            signalStrength: Int
        ) {
            val intent = Intent(activity, SettingWiFiActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("setting_ipc_current_ssid", currentSsid)
            intent.putExtra("setting_ipc_current_rssi", signalStrength)
            // Request code 415 goes through the fragment, so its onActivityResult receives this
            // screen's result.
            fragment.startActivityForResult(intent, 415)
        }
    }
}
