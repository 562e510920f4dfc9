/*
 * Shows the local storage switch and four setting rows, each row's right-hand text mapped from an
 * int stored in SPUtils. Tapping the switch toggles through the view model. When the tap would
 * turn storage on without storage permission, it asks for permission first, and the grant callback
 * finishes the toggle. The UI model observer then animates the switch to the stored flag. Tapping
 * a row opens MiraRioLocalStorageModeSelectActivity for that row's key, and onActivityResult
 * redraws only the row named in the returned extra. The title bar belongs to the host
 * MiraRioManagerActivity and is borrowed here.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.mirario.MiraRioLocalStorageViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import viewbinding.FragmentMiraRioLocalStorageBinding
import androidx.core.content.ContextCompat
import java.util.HashMap

/**
 * Settings page for local storage, hosted in MiraRioManagerActivity. Its values live in SPUtils
 * under the "mine_tool_local_storage" keys, and the page redraws them after each return from the
 * selection page.
 */
class MiraRioLocalStorageFragment :
    BaseVMFragment<MiraRioLocalStorageViewModel, FragmentMiraRioLocalStorageBinding>(false),
    View.OnClickListener {

    /**
     * Borrowed from the host activity in initView; stays null when the host is any other activity,
     * and its only use is null-safe.
     */
    private var titleBar: TitleBar? = null

    override fun initVB(layoutInflater: LayoutInflater, container: ViewGroup?): FragmentMiraRioLocalStorageBinding {
        return FragmentMiraRioLocalStorageBinding.inflate(layoutInflater, container, false)
    }

    override fun initVM(): MiraRioLocalStorageViewModel {
        return ViewModelProvider(this)[MiraRioLocalStorageViewModel::class.java]
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The safe cast yields null outside MiraRioManagerActivity, so the title and back action
        // are then not set.
        titleBar = (activity as? MiraRioManagerActivity)?.titleBar
        titleBar?.updateCenterText(
            getString(StringIds.mine_tool_local_storage_title),
            ContextCompat.getColor(
                BaseApplication.getInstance(),
                ColorRes.title_text_color
            )
        )?.updateLeftImage {
            // Finishes the whole host activity, not just this fragment.
            activity?.finish()
        }

        // Without storage permission local storage is switched off
        binding?.localStorageSwitch?.initAnimationSwitch(
            if (!hasPermissions(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // Overwrites the stored flag so onClick, which reads it back, treats storage as
                // off and asks for permission the next time the switch is tapped.
                SPUtils.putBoolean(context, "mine_tool_local_storage", false)
                false
            } else {
                // A flag that was never written reads as true, so storage starts enabled once both
                // permissions are held.
                SPUtils.getBoolean(
                    context,
                    "mine_tool_local_storage",
                    true
                )
            }
        )

        // One listener serves the switch and the four rows; onClick tells them apart by comparing
        // the view with the binding fields.
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.localStorageSwitch,
            binding?.modeItem,
            binding?.resolutionItem,
            binding?.decodingModeItem,
            binding?.encodingModeItem
        )

        // Rows are drawn from SPUtils once here; after this only onActivityResult redraws them,
        // one row at a time.
        refreshModeText()
        refreshResolutionText()
        refreshDecodingModeText()
        refreshEncodingModeText()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 1 is the code MiraRioLocalStorageModeSelectActivity passes to setResult on back, not
        // RESULT_OK (-1). Both sides must change together.
        if (resultCode == 1) {
            // A null intent or an unknown setting type matches no branch, so nothing is redrawn.
            when (requestCode) {
                // 907 is the request code that MiraRioLocalStorageModeSelectActivity.launch
                // starts with.
                907 -> {
                    // Refresh the item changed in the selection page
                    when (intent?.getStringExtra("extra_album_local_storage_setting_type")) {
                        "mine_tool_local_storage_mode" -> {
                            refreshModeText()
                        }

                        "mine_tool_local_storage_resolution" -> {
                            refreshResolutionText()
                        }

                        "mine_tool_local_storage_decoding_mode" -> {
                            refreshDecodingModeText()
                        }

                        "mine_tool_local_storage_encoding_mode" -> {
                            refreshEncodingModeText()
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view == binding?.localStorageSwitch) {
            // Read before the tap takes effect, so true means this tap turns storage off: the
            // close event is recorded and the toggle runs without any permission check.
            val isEnabled = SPUtils.getBoolean(
                context,
                "mine_tool_local_storage",
                true
            )
            activity?.let {
                DataRecordUtils.trackEntranceClick(
                    if (isEnabled) getString(StringIds.close_local_storage_event_id)
                    else getString(StringIds.open_local_storage_event_id),
                    it, HashMap()
                )
            }
            // Permission is requested only when turning storage on while either permission is
            // missing, and onPermissionGranted or onPermissionDenied carries on from there.
            // Turning storage off never needs permission.
            if (!hasPermissions(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) && !isEnabled
            ) {
                requestPermission(
                    this, this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                viewModel.toggleLocalStorage()
            }
        } else if (view == binding?.modeItem) {
            launchModeSelect("mine_tool_local_storage_mode")
        } else if (view == binding?.resolutionItem) {
            launchModeSelect("mine_tool_local_storage_resolution")
        } else if (view == binding?.decodingModeItem) {
            launchModeSelect("mine_tool_local_storage_decoding_mode")
        } else if (view == binding?.encodingModeItem) {
            launchModeSelect("mine_tool_local_storage_encoding_mode")
        }

    }

    private fun launchModeSelect(settingItemKey: String) {
        // When the fragment is detached and activity is null, nothing is launched. Passing the
        // fragment makes the result come back to this fragment's onActivityResult.
        activity?.let {
            MiraRioLocalStorageModeSelectActivity.launch(
                this,
                it,
                settingItemKey
            )
        }
    }

    private fun refreshModeText() {
        // Values 1 and 2 pick the two named modes. The default 0 and any other value show the
        // inquiry text.
        val typeStringId = SPUtils.getInt(activity, "mine_tool_local_storage_mode", 0)
        val type = when (typeStringId) {
            0 -> getString(StringIds.local_storage_mode_inquiry)
            1 -> getString(StringIds.local_storage_mode_one)
            2 -> getString(StringIds.local_storage_mode_two)
            else -> getString(StringIds.local_storage_mode_inquiry)
        }
        binding?.modeItem?.updateRightTv(type)
    }

    private fun refreshResolutionText() {
        val type = SPUtils.getInt(activity, "mine_tool_local_storage_resolution", 0)
        // Only 1 shows normal resolution; 0 (the default) or any other value shows original.
        val resolutionText = if (type == 1) {
            getString(StringIds.local_storage_download_resolution_normal)
        } else {
            getString(StringIds.local_storage_download_resolution_original)
        }
        binding?.resolutionItem?.updateRightTv(resolutionText)
    }

    private fun refreshDecodingModeText() {
        val decodingModeStringId =
            SPUtils.getInt(activity, "mine_tool_local_storage_decoding_mode", 0)
        // Only 1 shows software decoding; every other value, including the default 0, shows
        // hardware.
        val decodingMode = if (decodingModeStringId == 1) {
            getString(StringIds.local_storage_decoding_mode_software)
        } else {
            getString(StringIds.local_storage_decoding_mode_hardware)
        }
        binding?.decodingModeItem?.updateRightTv(decodingMode)
    }

    private fun refreshEncodingModeText() {
        val encodingModeStringId =
            SPUtils.getInt(activity, "mine_tool_local_storage_encoding_mode", 0)
        // Same mapping as decoding: 1 is software, and anything else is hardware.
        val encodingMode = if (encodingModeStringId == 1) {
            getString(StringIds.local_storage_encoding_mode_software)
        } else {
            getString(StringIds.local_storage_encoding_mode_hardware)
        }
        binding?.encodingModeItem?.updateRightTv(encodingMode)

    }

    override fun onPermissionDenied(permissions: List<String>, permanentlyDenied: Boolean) {
        activity?.let {
            // Stops here when the host activity is already destroyed.
            if (it.isDestroyed) return
            // Checked again so the settings dialog appears only while at least one of the two
            // permissions is still missing.
            if (!hasPermissions(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                showSettingPermissionDialog(getString(StringIds.local_storage_permission_tip))
            }
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        activity?.let {
            if (it.isDestroyed) return
            // Completes the toggle that onClick held back while permission was requested.
            viewModel.toggleLocalStorage()
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getUiModel().observe(viewLifecycleOwner) { uiModel ->
            if (uiModel.switchLocalStorage) {
                // The target state is read from SPUtils when the update arrives, not taken from
                // uiModel. Updates without switchLocalStorage leave the switch untouched.
                binding?.localStorageSwitch?.startSwitchAnimation(
                    SPUtils.getBoolean(
                        context,
                        "mine_tool_local_storage",
                        true
                    )
                )
            }
        }
    }


}
