/*
 * Drives the exposure optimization settings screen for a battery doorbell. A switch toggles the
 * stored flag, and while that flag is on the user can pick a smart-face or HDR exposure mode, or
 * open a page that edits the smart-face level. initView builds the switch from the view model's
 * stored flag and calls refreshVisibility, which uses that flag and the support checks to decide
 * which rows and check marks show. Clicks go to the view model through saveExposeSetting; when its
 * success LiveData emits true, the switch is resynced and visibility is recomputed. The level row
 * opens a modify activity with request code 77, and a result of 1 makes the row reread the level.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.ExposeOptimizeBinding
import app.ringtone.ExposeSettingViewModel
import app.track.TrackProxy
import app.utils.showPirDetectTips
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes

/**
 * Takes plain view clicks for the two mode rows and the level row, and SettingItemView callbacks
 * for the optimize switch.
 */
class BatteryDoorbellSettingExposeOptimizeFragment : BaseDeviceDetailSettingVMFragment<ExposeSettingViewModel, ExposeOptimizeBinding>(false), View.OnClickListener, SettingItemView.OnItemViewClickListener {


    override fun initVB(inflater: LayoutInflater, root: ViewGroup?): ExposeOptimizeBinding =
        ExposeOptimizeBinding.inflate(inflater, root, false)

    override fun createViewModel(): ExposeSettingViewModel =
        ViewModelProvider(this).get(ExposeSettingViewModel::class.java)

    /**
     * Nothing is loaded here; the screen reads its state from the view model in initView and
     * refreshVisibility.
     */
    override fun initData() {

    }

    override fun initView() {
        titleBar.updateLeftImage({ onBackClick(it) })
        titleBar.updateCenterText(getString(StringRes.setting_expose_optimize))
        // The switch starts in the stored flag's state, and its toggles arrive in
        // onItemSwitchClicked rather than onClick.
        binding?.exposeOptimizeSwitchItem?.setSingleLineWithSwitchStyle(viewModel.isStoredFlag())?.setOnItemViewClickListener(this)
        refreshVisibility()
        TPViewUtils.setOnClickListenerTo(this,  binding?.smartFaceModeLayout, binding?.hdrModeLayout, binding?.smartFaceLevelItem)
    }

    override fun startObserve() {
        super.startObserve()
        // Only a true value leads to a redraw; see onSwitchStateChanged.
        viewModel.getSuccessLiveData().observe(this, { onSwitchStateChanged(it) })
        viewModel.getOnlineLiveData().observe(this, { onShowNextTimeDialog(it) })
    }

    /**
     * With the flag off, the mode rows and level item are hidden and the tip text shows. With it
     * on, the tip is hidden. If both HDR and face enhance are supported, the mode picker shows
     * with a check on the stored mode. If only face enhance with level-2 support applies, just the
     * level item shows.
     */
    private fun refreshVisibility() {
        val supportOptimize: Boolean = viewModel.isStoredFlag()
        if (supportOptimize) {
            // Everything starts hidden, so each branch below only turns on what it needs.
            TPViewUtils.setVisibility(View.GONE, binding?.exposeOptimizeTipTv, binding?.exposeModeTitleTv, binding?.exposeModeLayout, binding?.smartFaceLevelItem)
            if (viewModel.isSupportExposeHdr() && viewModel.isSupportExposeFaceEnhance()) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.exposeModeTitleTv, binding?.exposeModeLayout)
                // Both check marks are cleared before the stored mode is marked, so a mark from an
                // earlier refresh does not linger.
                TPViewUtils.setVisibility(View.GONE, binding?.smartFaceModeCheckIv, binding?.hdrModeCheckIv)
                val storedString = viewModel.getStoredString()
                // A stored value of "smart_face" checks the smart-face row and "hdr" checks the
                // HDR row; any other value leaves both unchecked.
                when {
                    storedString == "smart_face" && viewModel.isSupportExposeFaceEnhance() -> {
                        TPViewUtils.setVisibility(View.VISIBLE, binding?.smartFaceModeCheckIv)
                        // The level item appears only for the smart-face mode and only with
                        // level-2 support.
                        if (viewModel.isSupportSmartFaceExposeLevel2()) {
                            binding?.smartFaceLevelItem?.apply {
                                setVisibility(View.VISIBLE)
                                // The level text is read from SettingManagerContext, not from the
                                // view model.
                                updateRightTv(SettingManagerContext.getSmartFaceExposeLevel().toString())
                            }
                        }
                    }
                    storedString == "hdr" && viewModel.isSupportExposeHdr() -> {
                        TPViewUtils.setVisibility(View.VISIBLE, binding?.hdrModeCheckIv)
                    }
                }
            } else if (viewModel.isSupportExposeFaceEnhance() && viewModel.isSupportSmartFaceExposeLevel2()) {
                binding?.smartFaceLevelItem?.apply {
                    setVisibility(View.VISIBLE)
                    updateRightTv(SettingManagerContext.getSmartFaceExposeLevel().toString())
                }
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.exposeModeTitleTv, binding?.exposeModeLayout, binding?.smartFaceLevelItem)
            TPViewUtils.setVisibility(View.VISIBLE, binding?.exposeOptimizeTipTv)
        }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        onBackPressed()
    }

    private fun onSwitchStateChanged(newState: Boolean) {
        if (newState) {
            binding?.exposeOptimizeSwitchItem?.updateSwitchStatus(viewModel.isStoredFlag())
            refreshVisibility()
        }
    }

    private fun onShowNextTimeDialog(online: Boolean) {
        if (online) {
            showPirDetectTips(requireFragmentManager(), "_work_next_time_dialog")
        }
    }

    /**
     * Finishes the hosting setting activity before the base handling runs.
     */
    override fun onBackPressed(): Boolean {
        settingActivity.finish()
        return super.onBackPressed()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            // Picking a mode saves the flag as on together with the mode string; the check marks
            // move only after the success LiveData reports true.
            IdRes.expose_smart_face_layout -> viewModel.saveExposeSetting(true, "smart_face")
            IdRes.expose_hdr_layout -> viewModel.saveExposeSetting(true, "hdr")
            // Opens the level editor with request code 77, which onActivityResult matches; nothing
            // happens while the fragment has no activity.
            IdRes.expose_smart_face_level_item -> activity?.let {
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    it,
                    this@BatteryDoorbellSettingExposeOptimizeFragment,
                    deviceForSetting.deviceID,
                    channelId,
                    listType,
                    77,
                    null)
            }
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
        //ignore
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        if (itemView.id == IdRes.expose_optimize_switch_item) {
            // Saves the inverse of the stored flag. The switch is redrawn from the stored flag
            // only once the success LiveData fires.
            viewModel.saveExposeSetting(!viewModel.isStoredFlag())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 77 with result code 1 refreshes the level text; any other result leaves it
        // as it was.
        if (requestCode == 77 && resultCode == 1) {
            binding?.smartFaceLevelItem?.updateRightTv(SettingManagerContext.getSmartFaceExposeLevel().toString())
        }
    }
}
