/*
 * Gates the Bluetooth first step of device adding: the parent's onNextClicked runs only when the
 * Bluetooth scan and connect permissions are held and the adapter is on. initData reads the
 * adapter and runs the permission check once with no user request. onNextClicked sets
 * scanRequested and runs the same check, so the parent's next step is reached only after a user
 * tap. Permission callbacks lead back into continueAfterAdapterCheck when the scan permission is
 * held. A denied scan permission sets settingRequired, so the settings button opens the app's
 * detail settings instead of the parent's target.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.uifoundation.dialog.TipsDialog

class AddDeviceByBluetoothStepOneForFragment :
    AddDeviceBySmartConfigStepOneFragment() {

    /**
     * Null when the system service is not a BluetoothManager or the device has no adapter, and
     * then continueAfterAdapterCheck returns without doing anything.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null

    // Set once the user asked for the next step; only then does the scan go on
    private var scanRequested = false
    /**
     * True only while the scan-permission settings dialog is pending. It is cleared when the user
     * ignores that dialog or taps its settings button, so later settings clicks go back to the
     * parent.
     */
    private var settingRequired = false

    override fun onIgnoreSettingPermission() {
        settingRequired = false
    }

    override fun onJumpToSystemSettingClicked() {
        if (settingRequired) {
            settingRequired = false
            TPSystemUtils.getAppDetailSettingIntent(hostActivity)
        } else {
            super.onJumpToSystemSettingClicked()
        }
    }

    override fun onPermissionDenied(permissions: List<String>, allNever: Boolean) {
        // Returns early when the fragment is detached or its activity is destroyed, so
        // requireActivity cannot throw and no dialog is shown on a dead host.
        if (activity == null || requireActivity().isDestroyed) return

        // Only a scan permission that was denied and is still not held gets the Bluetooth settings
        // dialog here. Any other denied permission goes to the parent's handling.
        if (permissions.contains(Manifest.permission.BLUETOOTH_SCAN) &&
            !hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN)
        ) {
            settingRequired = true
            showSettingPermissionDialog(getString(StringRes.permission_setting_bluetooth))
        } else {
            super.onPermissionDenied(permissions, allNever)
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        if (activity == null || requireActivity().isDestroyed) return

        if (permissions.contains(Manifest.permission.BLUETOOTH_SCAN) &&
            hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN)
        ) {
            continueAfterAdapterCheck()
        } else {
            super.onPermissionGranted(permissions)
        }
    }

    override fun onRequestPermissionTipsRead(permission: String) {
        super.onRequestPermissionTipsRead(permission)

        // Below Android 12 the scan and connect permissions are not requested, so only the
        // parent's handling applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        if (TextUtils.equals(permission, Manifest.permission.BLUETOOTH_SCAN)) {
            // Uses the same tips key that checkBluetoothPermissions reads and passes both
            // Bluetooth permissions.
            this.requestPermissionTipsRead(
                "permission_tips_known_bluetooth",
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
            )
        }
    }

    override fun initData() {
        super.initData()

        val bluetoothMgr = hostActivity.getSystemService(Context.BLUETOOTH_SERVICE)
        bluetoothAdapter = (bluetoothMgr as? BluetoothManager)?.adapter

        // scanRequested is still false here, so this call can at most show the open-Bluetooth
        // dialog and never advances to the next step.
        checkBluetoothPermissions()
    }

    override fun onNextClicked() {
        this.scanRequested = true
        checkBluetoothPermissions()
    }

    /**
     * On Android 12 and up both permissions must be held. If they are not, the system request is
     * made directly once the tips key is known, and the tips dialog is shown first otherwise.
     * Older versions go straight to the adapter check.
     */
    fun checkBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                continueAfterAdapterCheck()
            } else if (isRequestPermissionTipsKnown(
                    hostActivity,
                    "permission_tips_known_bluetooth"
                )
            ) {
                requestPermission(this, this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                showRequestPermissionTipsDialog(
                    getString(StringRes.permission_tips_bluetooth),
                    Manifest.permission.BLUETOOTH_SCAN
                )
            }
        } else {
            continueAfterAdapterCheck()
        }
    }

    /**
     * For example, an adapter that is off shows the open-Bluetooth dialog whether or not the user
     * tapped next. An adapter that is on, with scanRequested false (the initData path), does
     * nothing.
     */
    fun continueAfterAdapterCheck() {
        if (bluetoothAdapter == null) return

        if (bluetoothAdapter?.isEnabled != true) {
            showSuggestionOpenBluetoothDialog()
        } else if (scanRequested) {
            super.onNextClicked()
        }
    }

    fun showSuggestionOpenBluetoothDialog() {
        TipsDialog.newInstance(
            getString(StringRes.open_bluetooth_title),
            getString(StringRes.open_bluetooth_content),
            false,
            false
        )
            .addButton(
                2,
                getString(StringRes.common_confirm)
            )
            .setOnClickListener { _, tipsDialog ->
                tipsDialog.dismiss()
                // The adapter is checked again after the dialog closes. If Bluetooth is still off,
                // or next was never tapped, nothing happens and the user must tap next again.
                if (bluetoothAdapter?.isEnabled == true && this.scanRequested) {
                    super.onNextClicked()
                }
            }
            .show(childFragmentManager, "show_suggestion_open_bluetooth_dialog_tag")
    }

    companion object {

        @JvmStatic
        fun newInstance3(): AddDeviceByBluetoothStepOneForFragment {
            // Callers create this fragment through newInstance3.
            return AddDeviceByBluetoothStepOneForFragment()
        }
    }
}
