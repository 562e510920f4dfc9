/*
 * Hosts a tab strip (cloud, preset, cruise) and shows the selected tab's child fragment in one
 * container, deciding from flags on the bound controller's device info which tabs appear and how
 * they are ordered. Host code must call bindControllers first, because every decision reads
 * motorListener, cruiseListener and deviceController and falls back to defaults when they are
 * null. switchTab adds or replaces the child fragment under the tag from getTabTag, and the
 * get*Fragment helpers later find it again by that tag. Joystick and index events are relayed to
 * the bound listeners, while preset list and rename results come back through view model LiveData
 * observed in startObserve. Preset selection mode swaps the tab strip for rename, select-all and
 * return buttons.
 */
package com.jaltatia.tpplayimplement.motor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import me.DeviceInfo2
import me.IndexListener
import me.JoyStickListener
import me.PlayerCallback
import app.preview.motor.PreviewMotorViewModel
import androidx.core.content.ContextCompat
import tab.TabHolder
import app.track.TrackProxy
import app.ui.binding2.FragmentPreviewMotorBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment
import com.jaltatia.tpplayimplement.ui.preview.PreviewMotorCruiseFragment
import com.jaltatia.tpplayimplement.ui.preview.PreviewMotorPTZCruiseFragment
import com.jaltatia.tpplayimplement.ui.preview.PreviewPresetFragment
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.view.JoyStick
import com.jaltatia.util.TPViewUtils

/**
 * Acts as the preset child's event and position listener and relays joystick and index events from
 * its children to the listeners given in bindControllers.
 */
@Route(path = "/Play/PreviewMotorFragment")
class PreviewMotorFragment :
    BaseVMFragment<PreviewMotorViewModel, FragmentPreviewMotorBinding>(),
    View.OnClickListener,
    PreviewPresetFragment.PresetEventListener,
    IndexListener,
    JoyStickListener,
    PreviewPresetFragment.PresetPositionListener {

    /**
     * Keyed by tab type; only 0, 1 and 5 are filled in initData, so a lookup with currentTab -1
     * yields null and is skipped.
     */
    private val tabHolders = HashMap<Int, TabHolder>()
    /**
     * -1 means no tab is shown; switchTab compares against it to skip reselecting the tab that is
     * already open.
     */
    private var currentTab = -1

    /**
     * Set only by setTabsHidden and read only when leaving selection mode, where true restores
     * just the preset tab.
     */
    private var isPresetSuppressed = false

    /**
     * Passed to PreviewCloudFragment as its cloud-connected flag when the cloud tab is built.
     */
    private var cloudService = false

    /**
     * Assigned only through bindControllers; every use goes through a safe call with a fallback
     * value.
     */
    private var motorListener: JoyStickListener? = null
    private var cruiseListener: IndexListener? = null
    private var deviceController: PlayerCallback? = null

    override fun initVB(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): FragmentPreviewMotorBinding {
        return FragmentPreviewMotorBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initVM(): PreviewMotorViewModel {
        // Scoped to this fragment, so the view model is not shared with the activity or sibling
        // fragments.
        return ViewModelProvider(this).get(PreviewMotorViewModel::class.java)
    }

    override fun initData(bundle: Bundle?) {
        binding?.apply {
            // The keys must match the tab types in getTabTag and createTabFragment, or
            // highlighting and fragment lookup fall out of step.
            tabHolders[0] = TabHolder(tvPlayerPreviewCloud, tabPlayerPreviewCloud)
            tabHolders[1] = TabHolder(tvPlayerPreviewPreset, tabPlayerPreviewPreset)
            tabHolders[5] = TabHolder(tvPlayerPreviewCruise, tabPlayerPreviewCruise)
            // One listener for all these views; onClick tells them apart by comparing view
            // identity.
            TPViewUtils.setOnClickListenerTo(this@PreviewMotorFragment, previewMotorTabCloudLayout, previewMotorTabPresetLayout, previewMotorTabCruiseLayout, tabPlayerPreviewAudio, tabPlayerPreviewLight, btnPreviewViewPresetReturn, btnPreviewViewPresetSelectAll, btnPreviewRename)
        }
        // Preset or tour data is requested here only while the controller reports isBuffering.
        if (deviceController?.isBuffering == true) {
            requestTabData()
        }
    }

    override fun initView(bundle: Bundle?) {
        TPViewUtils.setVisibility(if (deviceController?.isPlaying == true) View.VISIBLE else View.GONE, binding?.tabPlayerPreviewAudio)
        binding?.let {
            // Clears the RIGHT_OF anchors from the inflated layout; updateTabLayout then sets them
            // again from the fish-eye flag.
            val cruiseParams = it.previewMotorTabCruiseLayout.layoutParams as RelativeLayout.LayoutParams
            cruiseParams.removeRule(RelativeLayout.RIGHT_OF)
            it.previewMotorTabCruiseLayout.layoutParams = cruiseParams

            val presetParams = it.previewMotorTabPresetLayout.layoutParams as RelativeLayout.LayoutParams
            presetParams.removeRule(RelativeLayout.RIGHT_OF)
            it.previewMotorTabPresetLayout.layoutParams = presetParams
        }
        updateTabLayout()
        // The controller's progress is used as the starting tab type; with no controller -1 is
        // passed, which switchTab treats as no tab and clears all tab fragments.
        switchTab(deviceController?.progress ?: -1)
    }

    override fun onSelectionModeChanged(isSelectionMode: Boolean) {
        binding?.apply {
            // In selection mode every tab is hidden and only the three preset action buttons
            // remain.
            if (isSelectionMode) {
                TPViewUtils.setVisibility(View.GONE, previewMotorTabPresetLayout, tabPlayerPreviewAudio, previewMotorTabCloudLayout, tabPlayerPreviewLight, previewMotorTabCruiseLayout)
                TPViewUtils.setVisibility(View.VISIBLE, btnPreviewRename, btnPreviewViewPresetSelectAll, btnPreviewViewPresetReturn)
            } else {
                // The preset tab always comes back; audio and light come back only when not
                // suppressed, and cloud and cruise also need their own visibility checks.
                TPViewUtils.setVisibility(View.VISIBLE, previewMotorTabPresetLayout)
                if (!isPresetSuppressed) {
                    TPViewUtils.setVisibility(View.VISIBLE, tabPlayerPreviewAudio, tabPlayerPreviewLight)
                    if (isCloudTabVisible()) {
                        TPViewUtils.setVisibility(View.VISIBLE, previewMotorTabCloudLayout)
                    }
                    if (isCruiseTabVisible()) {
                        TPViewUtils.setVisibility(View.VISIBLE, previewMotorTabCruiseLayout)
                    }
                }
                TPViewUtils.setVisibility(View.GONE, btnPreviewRename, btnPreviewViewPresetSelectAll, btnPreviewViewPresetReturn)
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // A null or non-zero code shows the mapped error message; 0 reloads the preset grid
        // through setPresetEnabled(true).
        viewModel.getPresetListResult().observe(viewLifecycleOwner) { errorCode ->
            if (errorCode == null || errorCode != 0) {
                showToast(TPNetworkContext.getErrorMessage(errorCode))
            } else {
                setPresetEnabled(true)
            }
        }

        // Status 0 reloads the grid with false and leaves selection mode; any other status shows
        // its error message.
        viewModel.getPresetModifyResult().observe(viewLifecycleOwner) { status ->
            if (status == 0) {
                setPresetEnabled(false)
                getPresetFragment()?.setSelectionMode(false)
            } else {
                showToast(TPNetworkContext.getErrorMessage(status))
            }
        }
    }

    override fun updateSelectButton(isSelectAll: Boolean) {
        // Enabled state and text color of the rename button follow the same flag, choosing between
        // the enabled and disabled color resources.
        TPViewUtils.setEnabled(isSelectAll, binding?.btnPreviewRename)
        context?.let { ctx ->
            TPViewUtils.setTextColor(binding?.btnPreviewRename,
                ContextCompat.getColor(ctx, if (isSelectAll) ColorRes.text_rename_enabled else ColorRes.text_rename_disabled))
        }
    }

    override fun onSingleSelectionChanged(hasSelection: Boolean) {
        TPViewUtils.setEnabled(hasSelection, binding?.btnPreviewViewPresetSelectAll)
        context?.let { ctx ->
            TPViewUtils.setTextColor(binding?.btnPreviewViewPresetSelectAll,
                ContextCompat.getColor(ctx, if (hasSelection) ColorRes.text_select_all_enabled else ColorRes.text_select_all_disabled))
        }
    }

    override fun isPresetSwitchEnabled(): Boolean {
        // With no controller, preset switching is allowed.
        return deviceController?.isRecording ?: true
    }

    override fun onClick(view: View?) {
        // Every click is tracked before dispatch, including clicks on views the when below
        // ignores.
        TrackProxy.trackClick(view)
        binding?.apply {
            when (view) {
                // The numbers must match the tab types in getTabTag.
                previewMotorTabCloudLayout -> switchTab(0)
                previewMotorTabPresetLayout -> switchTab(1)
                previewMotorTabCruiseLayout -> switchTab(5)
                tabPlayerPreviewAudio -> deviceController?.onRelease()
                tabPlayerPreviewLight -> deviceController?.onPrepare()
                btnPreviewViewPresetReturn -> {
                    onSelectionModeChanged(false)
                    getPresetFragment()?.exitSelectionMode()
                }
                btnPreviewViewPresetSelectAll -> {
                    // The delete confirmation opens only while a preset child exists; it is shown
                    // in that child's fragment manager, and onStop2 is called on the controller
                    // before it appears.
                    getPresetFragment()?.let { fragment ->
                        deviceController?.onStop2()
                        val deleteDialog = CustomLayoutDialog.init()
                        deleteDialog.setLayoutId(LayoutIds.dialog_delete_preset_confirm)
                            .setConvertViewHolder({ holder, dialog ->
                                setupDeletePresetDialog(fragment, deleteDialog, holder, dialog)
                            })
                            .setDimAmount(0.4f)
                            .setShowBottom(true)
                            .show(fragment.childFragmentManager, "delete_preset_confirm_dialog")
                    }
                }
                btnPreviewRename -> {
                    // Needs both a controller and its device info; with no single selection the
                    // dialog starts with an empty name and savePresetName then sends no request.
                    deviceController?.let { controller ->
                        controller.deviceInfo?.let { device ->
                            val selectedPreset = getPresetFragment()?.getSingleSelectedPreset()
                            val currentName = selectedPreset?.name ?: ""
                            // Arguments are passed as they stand: title, two flags, 3 and the
                            // current name.
                            val renameDialog = CommonWithPicEditTextDialog.newWithEditContent(
                                getString(StringRes.preset_rename_title), true, true, 3, currentName
                            )
                            renameDialog.setOnConfirmClickListener {
                                savePresetName(this@PreviewMotorFragment, device, selectedPreset, renameDialog)
                            }.show(childFragmentManager, CommonWithPicEditTextDialog.TAG)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun onIndexSelected(index: Int) {
        // Passed on unchanged; nothing happens if no cruise listener is bound.
        cruiseListener?.onIndexSelected(index)
    }

    fun isCruiseVisible(): Boolean {
        // True only when the tab fragment is a PreviewMotorCruiseFragment and visible; the PTZ
        // cruise variant fails the cast in getCruiseFragment and gives false.
        return getCruiseFragment()?.isVisible == true
    }

    /**
     * This and the following setters forward to the matching child fragment and do nothing when
     * that tab is not shown.
     */
    fun setCloudVisible(isFullscreen: Boolean) {
        getCloudFragment()?.setDirectionBgVisible(isFullscreen)
    }

    fun setCloudAutoMode(isAuto: Boolean) {
        getCloudFragment()?.updateMotorResetVisibility(isAuto)
    }

    fun setCloudAutoScan(isAutoScan: Boolean) {
        getCloudFragment()?.updateMotorIntervalState(isAutoScan)
    }

    /**
     * Stopping is done by having the cruise child reload its cruise info.
     */
    fun stopCruise() {
        getCruiseFragment()?.loadCruiseInfo()
    }

    fun setPresetMode(isPresetMode: Boolean) {
        getPresetFragment()?.setGridVisible(isPresetMode)
    }

    fun setCruiseEnabled(enabled: Boolean) {
        getCruiseFragment()?.setCruiseEnabled(enabled)
    }

    /**
     * Always leaves selection mode; selection flags are cleared only when resetSelection is true.
     */
    fun exitPresetSelectionMode(resetSelection: Boolean) {
        getPresetFragment()?.let { fragment ->
            fragment.setSelectionMode(false)
            if (resetSelection) {
                fragment.setAllSelected(false)
            }
        }
    }

    override fun onStickReset() {
        motorListener?.onStickReset()
    }

    /**
     * Short and long presses forward and then call setVolume(-1) on the controller; the matching
     * up events only forward.
     */
    override fun onShortPress(direction: JoyStick.Direction) {
        motorListener?.onShortPress(direction)
        deviceController?.setVolume(-1)
    }

    override fun onShortPressUp(direction: JoyStick.Direction) {
        motorListener?.onShortPressUp(direction)
    }

    override fun onLongPress(direction: JoyStick.Direction) {
        motorListener?.onLongPress(direction)
        deviceController?.setVolume(-1)
    }

    override fun onLongPressUp(direction: JoyStick.Direction) {
        motorListener?.onLongPressUp(direction)
    }

    override fun isJoyStickEnabled(): Boolean {
        // Defaults to enabled when no motor listener is bound.
        return motorListener?.isJoyStickEnabled() ?: true
    }

    override fun isSelectionAllowed(): Boolean {
        // With no controller, selection is allowed.
        return deviceController?.isReady ?: true
    }

    override fun setCurrentPosition(position: Int) {
        deviceController?.setVolume(position)
    }

    override fun getCurrentPosition(): Int {
        // -1 stands for no position when no controller is bound.
        return deviceController?.position ?: -1
    }

    override fun onPresetsChanged() {
        deviceController?.onResume2()
    }

    /**
     * Only stores the references and refreshes nothing; if called after the view is set up,
     * updateTabLayout and switchTab must be called again to reflect the new device.
     */
    fun bindControllers(motorListener: JoyStickListener?, cruiseListener: IndexListener?, deviceController: PlayerCallback?) {
        this.motorListener = motorListener
        this.cruiseListener = cruiseListener
        this.deviceController = deviceController
    }

    fun requestDeviceState() {
        // Sends nothing when the controller or its device info is missing.
        deviceController?.deviceInfo?.let { device ->
            viewModel.devReqLocalPresetList(device.devID, device.channelID)
        }
    }

    /**
     * Fish-eye devices anchor cruise after cloud and preset after cruise, giving cloud, cruise,
     * preset; others give cloud, preset, cruise, with preset right of cloud and cruise right of
     * preset.
     */
    fun updateTabLayout() {
        binding?.apply {
            TPViewUtils.setVisibility(if (isCloudTabVisible()) View.VISIBLE else View.GONE, previewMotorTabCloudLayout)
            // The light button shares the PTZ condition with the preset tab.
            TPViewUtils.setVisibility(if (isPtzTabVisible()) View.VISIBLE else View.GONE, previewMotorTabPresetLayout, tabPlayerPreviewLight)
            TPViewUtils.setVisibility(if (isCruiseTabVisible()) View.VISIBLE else View.GONE, previewMotorTabCruiseLayout)

            val isFishEye = deviceController?.deviceInfo?.isSupportFishEye == true

            val cruiseParams = previewMotorTabCruiseLayout.layoutParams as RelativeLayout.LayoutParams
            cruiseParams.addRule(RelativeLayout.RIGHT_OF, if (isFishEye) ViewIds.preview_motor_tab_cloud_layout else ViewIds.preview_motor_tab_preset_layout)
            previewMotorTabCruiseLayout.layoutParams = cruiseParams

            val presetParams = previewMotorTabPresetLayout.layoutParams as RelativeLayout.LayoutParams
            presetParams.addRule(RelativeLayout.RIGHT_OF, if (isFishEye) ViewIds.preview_motor_tab_cruise_layout else ViewIds.preview_motor_tab_cloud_layout)
            previewMotorTabPresetLayout.layoutParams = presetParams
        }
    }

    fun switchTab(tabType: Int) {
        // Null for any type other than 0, 1 or 5.
        val tabTag = getTabTag(tabType)
        val isFullscreen = deviceController?.isFullscreen == true

        // An unknown type clears the current highlight, removes every tab fragment and resets to
        // no tab.
        if (TextUtils.isEmpty(tabTag)) {
            (activity as? CommonBaseActivity<*>)?.let { activity ->
                tabHolders[currentTab]?.updateSelected(false, activity)
            }
            removeTabFragments()
            currentTab = -1
        } else if (currentTab != tabType) {
            (activity as? CommonBaseActivity<*>)?.let { activity ->
                tabHolders[currentTab]?.updateSelected(false, activity)
                tabHolders[tabType]?.updateSelected(true, activity)
            }

            // A null fragment (no device info, or a cruise tab with none of its flags) skips the
            // transaction, but the highlight and currentTab still move to tabType.
            createTabFragment(tabType)?.let { fragment ->
                val transaction = childFragmentManager.beginTransaction()
                val existingFragment = childFragmentManager.findFragmentByTag(tabTag)
                val oldTag = getTabTag(currentTab)

                try {
                    // Example: from -1 to 1, oldTag is null and no preset fragment exists, so it
                    // is added; then 1 to 0 has the preset tag as oldTag, so replace removes the
                    // preset child.
                    if (existingFragment != null || !TextUtils.isEmpty(oldTag)) {
                        transaction.replace(ViewIds.preview_motor_fragment_container, fragment, tabTag)
                    } else {
                        transaction.add(ViewIds.preview_motor_fragment_container, fragment, tabTag)
                    }
                } catch (e: IllegalArgumentException) {
                    // The exception is only printed; the transaction is still committed below.
                    e.printStackTrace()
                }

                // Allows committing after the host state is saved without throwing, at the cost of
                // the change possibly being lost on restore.
                transaction.commitAllowingStateLoss()
            }
            currentTab = tabType
        }
        // Called on every switch, including when the tab did not change, with -1 when tabs were
        // cleared.
        deviceController?.onSeek(currentTab)
    }

    fun setTabsHidden(hidden: Boolean) {
        // Also tells the preset child to update its PTZ icon.
        isPresetSuppressed = hidden
        getPresetFragment()?.updatePtzIcon(hidden)
    }

    fun updatePlayerRecord(visibility: Int, percent: Float) {
        binding?.let {
            // Cruise stays fully opaque while cloud, audio and light fade with percent.
            TPViewUtils.setAlpha(1.0f, it.previewMotorTabCruiseLayout)
            TPViewUtils.setAlpha(percent, it.previewMotorTabCloudLayout, it.tabPlayerPreviewAudio, it.tabPlayerPreviewLight)

            // Cloud and cruise take the new visibility only when their conditions hold, so tabs
            // the device lacks stay hidden.
            if (isCloudTabVisible()) {
                TPViewUtils.setVisibility(visibility, it.previewMotorTabCloudLayout)
            }
            TPViewUtils.setVisibility(visibility, it.tabPlayerPreviewAudio, it.tabPlayerPreviewLight)

            if (isCruiseTabVisible()) {
                TPViewUtils.setVisibility(visibility, it.previewMotorTabCruiseLayout)
            }
        }
    }

    private fun requestTabData() {
        deviceController?.deviceInfo?.let { device ->
            if (device.isJumpToPresetSupported) {
                if (device.isSupportSDCardOperation || device.isLightSensorOn) {
                    viewModel.devReqLoadTourInfo(device.devID, device.channelID, device.listType)
                } else if (device.isBindedCloudAccount || device.isRefreshFlag) {
                    viewModel.devReqPresetList(device.devID, device.channelID, device.listType)
                }
            }
        }
    }

    private fun isCloudTabVisible(): Boolean {
        return deviceController?.deviceInfo?.let { device ->
            !device.isSupportFishEye && (device.isBindedCloudAccount || device.isRefreshFlag)
        } ?: false
    }

    private fun isCruiseTabVisible(): Boolean {
        // Needs the controller's isMuted to be true and at least one of the four device flags.
        return deviceController?.isMuted == true && deviceController?.deviceInfo?.let { device ->
            device.isSupportSDCardOperation || device.isLightSensorOn || device.isSupportFishEye || device.isSupportNetSetting
        } ?: false
    }

    private fun isPtzTabVisible(): Boolean {
        return deviceController?.deviceInfo?.let { device ->
            device.isSupportFishEye || device.isJumpToPresetSupported
        } ?: false
    }

    private fun removeTabFragments() {
        // Removes only fragments under the three tab tags; this uses plain commit, which throws if
        // called after state is saved.
        val transaction = childFragmentManager.beginTransaction()
        tabHolders.entries.forEach {
            childFragmentManager.findFragmentByTag(getTabTag(it.key))?.let { fragment ->
                transaction.remove(fragment)
            }
        }
        transaction.commit()
    }

    private fun createTabFragment(tabType: Int): Fragment? {
        return when (tabType) {
            0 -> createCloudFragment()
            1 -> createPresetFragment()
            5 -> createCruiseFragment()
            else -> null
        }
    }

    private fun createCloudFragment(): PreviewCloudFragment? {
        return deviceController?.deviceInfo?.let { device ->
            // 1: pan-only motor, 2: tilt-only motor, 0: both directions
            val maxPosition = when {
                // Pan is checked first, so a device with both single-direction flags gets 1.
                device.isDeviceSinglePanRangeDirect -> 1
                device.isDeviceSingleTiltRangDirect -> 2
                else -> 0
            }
            // False with no controller; also decides whether the cloud child gets this fragment as
            // its speed listener.
            val isWorking = deviceController?.let { controller ->
                controller.isPaused && device.isBackupSupported
            } ?: false
            val isAutoReset = device.isAutoAdjustEnabled
            val isCloudConnected = cloudService
            // Uses the controller's duration when it is positive, else the stream type; for
            // example duration 0 falls back to streamType.
            val duration = deviceController?.duration?.takeIf { it > 0 } ?: device.streamType

            PreviewCloudFragment.newInstance(isAutoReset, isCloudConnected, maxPosition, isWorking, duration)
                .apply {
                    setPresenter(this@PreviewMotorFragment)
                    if (isWorking) {
                        setSpeedListener(this@PreviewMotorFragment)
                    }
                }
        }
    }

    private fun createPresetFragment(): PreviewPresetFragment? {
        return deviceController?.deviceInfo?.let { device ->
            PreviewPresetFragment.newInstance(device.devID, device.listType, device.channelID, device.isCloudConnected, device.isSupportFishEye, device.isSupportCorridor)
                .apply {
                    setListener(this@PreviewMotorFragment)
                    if (deviceController?.isLooping == true) {
                        // Position callbacks are wired only while the controller reports
                        // isLooping.
                        setPositionListener(this@PreviewMotorFragment)
                    }
                }
        }
    }

    private fun createCruiseFragment(): Fragment? {
        return deviceController?.deviceInfo?.let { device ->
            val isFishEye = device.isSupportSDCardOperation || device.isLightSensorOn || device.isSupportFishEye
            val isCloudEnabled = device.isSupportNetSetting
            val devID = device.devID
            val channelID = device.channelID
            val listType = device.listType

            if (isFishEye) {
                PreviewMotorCruiseFragment.newInstance(devID, listType, channelID, device.isSupportFishEye,
                    viewModel.getCruiseStatus(devID, channelID),
                    viewModel.getCruiseType(devID, channelID)
                )
            } else if (isCloudEnabled) {
                PreviewMotorPTZCruiseFragment.newInstance(devID, channelID, listType)
            } else {
                null
            }
        }
    }

    fun setPresetEnabled(success: Boolean) {
        // The flag is passed through: true after a list load, false after a successful rename.
        getPresetFragment()?.reloadAndRefresh(success)
    }

    private fun getPresetFragment(): PreviewPresetFragment? {
        return findTabFragment(1) as? PreviewPresetFragment
    }

    private fun getCloudFragment(): PreviewCloudFragment? {
        return findTabFragment(0) as? PreviewCloudFragment
    }

    private fun getCruiseFragment(): PreviewMotorCruiseFragment? {
        return findTabFragment(5) as? PreviewMotorCruiseFragment
    }

    private fun findTabFragment(tabType: Int): Fragment? {
        // Every child lookup goes through the tag, so a fragment added under another tag is never
        // found.
        return childFragmentManager.findFragmentByTag(getTabTag(tabType))
    }

    // Tab types: 0 cloud, 1 preset, 5 cruise
    private fun getTabTag(tabType: Int): String? {
        return when (tabType) {
            0 -> PreviewCloudFragment.TAG
            1 -> PreviewPresetFragment.TAG
            5 -> PreviewMotorCruiseFragment.TAG
            else -> null
        }
    }

    companion object {
        /**
         * Simple class name, usable as a fragment tag by the host.
         */
        val TAG: String = PreviewMotorFragment::class.java.simpleName

        private fun setupDeletePresetDialog(fragment: PreviewPresetFragment, dialog: CustomLayoutDialog, holder: CustomLayoutDialogViewHolder, dialogFragment: BaseCustomLayoutDialog) {
            // The count is read when the dialog view is built, so it reflects the selection at
            // opening time.
            val selectedCount = fragment.getSelectedCount()
            holder.setText(ViewIds.delete_preset_confirm_tv, fragment.getString(StringRes.preset_delete_confirm_hint, selectedCount))
            // Confirming deletes the selected presets and then dismisses the dialog.
            holder.setOnClickListener(ViewIds.delete_preset_confirm_btn) { view ->
                fragment.deleteSelectedPresets()
                dialog.dismiss()
            }
        }

        private fun savePresetName(fragment: PreviewMotorFragment, device: DeviceInfo2, preset: PresetBean?, dialog: CommonWithPicEditTextDialog) {
            // The dialog is dismissed before the request; the edited text and preset ID go to the
            // view model together with the fish-eye flag.
            dialog.dismiss()
            if (preset != null) {
                fragment.viewModel.devReqModifyPreset(device.devID, device.channelID, device.listType, preset.presetID, dialog.editText.text, device.isSupportFishEye)
            } else {
                // Without a selected preset, only the loading indicator is shown and no rename
                // request is sent.
                fragment.showLoading(fragment.getString(StringRes.preset_rename_loading))
            }
        }
    }
}
