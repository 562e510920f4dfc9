/*
 * Lets the user pick an image orientation for one device channel: normal, upside-down flip, and,
 * on corridor-capable devices, corridor left or right rotation. The current flipType and
 * rotateType come from the per-channel cache in SettingManagerContext, or default to 3 and 3.
 * updateSelection turns them into a display mode that decides which check image in imageViews is
 * visible. A tap sets new flip and rotate values, in some cases after a confirmation or blocking
 * tips dialog, and saveScreenControl then sends them to the device and caches them. Channel
 * changes from the host activity reload the cached values and refresh the check marks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import databinding.SettingDeviceScreenControlBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as Strings
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

/**
 * Receives channel switches from DeviceSettingModifyActivity through ChannelIndexListener.
 */
class SettingDeviceScreenControlFragment : BaseModifyDeviceSettingInfoFragment<SettingDeviceScreenControlBinding>(), View.OnClickListener,
    DeviceSettingModifyActivity.ChannelIndexListener {
    private var displayMode = 0
    /**
     * flipType and rotateType hold the values last chosen or loaded for the current channel; they
     * are what gets sent and what updateSelection reads.
     */
    private var flipType = 0
    private var rotateType = 0
    /**
     * Maps display-mode keys to the check image of each option row; filled in initView.
     */
    private val imageViews = SparseArray<ImageView>()

    private fun getDeviceForSetting(): DeviceForSetting {
        // Falls back to the manager's current device when initData did not set one.
        return deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()
    }

    private fun setupTitleBar() {
        titleBar?.updateCenterText(getString(Strings.screenControlTitle))
        titleBar?.updateLeftImage(ResourceIds.titleBarBack) { settingActivity?.finish() }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceScreenControlBinding {
    return SettingDeviceScreenControlBinding.inflate(inflater, container, false)
}

    /**
     * Switching channel reloads that channel's cached values before redrawing, so the check marks
     * follow the newly selected channel.
     */
    override fun onChannelIndexChanged(channel: Int) {
        channelId = channel
        loadScreenControlInfo()
        updateSelection()
    }

    /**
     * Sends the orientation for the current channel, with a loading indicator shown while the
     * request is pending. On success the channel's cache entry, if present, gets the sent values
     * and the check marks are redrawn; on a non-zero error code only a toast is shown.
     */
    private fun sendScreenControl(actionType: Int, flip: Int, rotate: Int) {
        DeviceSettingManagerImpl.setImageFlipRotate(
            getDeviceForSetting().deviceID, listType, actionType, flip, rotate, channelId,
            object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    dismissLoading()
                    if (resp.error != 0) {
                        showToast(TPNetworkContext.getErrorMessage(resp.error))
                    } else {
                        val info = SettingManagerContext.screenControlInfoArray
                            ?.get(channelId)
                        info?.let {
                            it.flipType = flip
                            it.rotateType = rotate
                        }
                        updateSelection()
                    }
                }

                override fun onLoading() {
                    showLoading("")
                }
            })
    }

    private fun updateSelection() {
        // Corridor devices combine flip and rotate through CommonHelper.mapCodeValue. Other
        // devices use flipType alone, so flip 3 selects key 3 (normal) and flip 2 selects key 2
        // (upside-down).
        displayMode = if (getDeviceForSetting().isSupportCorridor())
            CommonHelper.mapCodeValue(flipType, rotateType)
        else flipType
        // Only the image whose key equals displayMode is shown and the rest are hidden; if no key
        // matches, every check image is hidden.
        for (i in 0 until imageViews.size()) {
            val key = imageViews.keyAt(i)
            val checkImage = imageViews.valueAt(i)
            TPViewUtils.setVisibility(if (key == displayMode) View.VISIBLE else View.GONE, checkImage)
        }
    }

    fun saveScreenControl(actionType: Int) {
        sendScreenControl(actionType, flipType, rotateType)
        // The cache is written right after sending, without waiting for the device response.
        SettingManagerContext.cacheScreenControl(getDeviceForSetting().getDevID(), listType, channelId, flipType, rotateType)
    }

    /**
     * Used for gun-ball cameras on the non-corridor flip. The tips text differs for
     * panoramic-tracking or double-sensor gun-ball devices.
     */
    private fun showGunBallTipsDialog() {
        val tipsId = if (getDeviceForSetting().isSupportPanoramicTracking || getDeviceForSetting().isDoubleSensorGunBallDevice
        ) Strings.flipTipsPanoramic
        else Strings.flipTipsGunBall
        val activity = activity ?: return
        val mFragmentManager = activity.supportFragmentManager
        val mDialog = mFragmentManager?.let {
            TipsDialog.newInstance(getString(tipsId), null, false, false)
                .addButton(
                    1,
                    getString(Strings.cancel)
                )
                .addButton(
                    2,
                    getString(Strings.confirm)
                )
                .setOnClickListener(object :
                    TipsDialog.TipsDialogOnClickListener {
                    override fun onButtonClickListener(which: Int, dialog: TipsDialog) {
                        dialog.dismiss()
                        // Button 2 is Confirm and applies the same non-corridor upside-down values
                        // as onClick: action 1 with flip 2 and rotate -1. Cancel only closes the
                        // dialog.
                        if (which == 2) {
                            flipType = 2
                            rotateType = -1
                            saveScreenControl(1)
                        }
                    }
                })
        }
        mDialog?.show(mFragmentManager, TAG)
    }

    /**
     * Shown instead of applying a flip or corridor rotation while AR mode is on; its only button
     * closes it and nothing is sent.
     */
    private fun showArModeDialog() {
        val activity = activity ?: return
        val mFragmentManager = activity.supportFragmentManager
        val mDialog = mFragmentManager?.let {
            TipsDialog.newInstance(getString(Strings.arModeTips), null, false, false)
                .addButton(2, getString(Strings.ok),
                    Colors.actionText)
                .setOnClickListener(object : TipsDialog.TipsDialogOnClickListener {
                    override fun onButtonClickListener(which: Int, dialog: TipsDialog) {
                        dialog.dismiss()
                    }
                })
        }
        mDialog?.show(mFragmentManager, TAG)
    }

    /**
     * mOpt 0 confirms the corridor left rotation and any other value confirms the right one; both
     * send action 3 with flip 3.
     */
    private fun showSuperDefinitionDialog(mOpt: Int) {
        val strRes = Strings.superDefinitionTips
        val activity = activity ?: return
        val mFragmentManager = activity.supportFragmentManager
        val mDialog = mFragmentManager?.let {
            TipsDialog.newInstance(getString(strRes), null, false, false)
                .addButton(
                    1,
                    getString(Strings.cancel)
                )
                .addButton(
                    2,
                    getString(Strings.confirm)
                )
                .setOnClickListener(object :
                    TipsDialog.TipsDialogOnClickListener {
                    override fun onButtonClickListener(which: Int, dialog: TipsDialog) {
                        dialog.dismiss()
                        if (which == 2) {
                            if (mOpt == 0) {
                                flipType = 3
                                rotateType = 0
                                saveScreenControl(3)
                            } else {
                                flipType = 3
                                rotateType = 1
                                saveScreenControl(3)
                            }
                        }
                    }
                })
        }
        mDialog?.show(mFragmentManager, TAG)
    }

    /**
     * Must run before initView, because it sets settingActivity, which the back button and channel
     * tabs use. Outside DeviceSettingModifyActivity, the device comes from the manager and
     * listType is -1.
     */
    fun initData() {
        // host activity
        val hostActivity = activity as? DeviceSettingModifyActivity
        settingActivity = hostActivity
        if (hostActivity != null) {
            deviceForSetting = hostActivity.getDeviceForSetting()
            listType = hostActivity.getListType()
        } else {
            deviceForSetting = DeviceSettingManagerImpl.getCurrentDeviceSetting()
            listType = -1
        }

        loadScreenControlInfo()
    }

    fun initView() {
        // Multi-sensor devices get channel tabs so each channel can be set separately.
        if (getDeviceForSetting().isMultiSensorStrictIPC) {
            settingActivity?.setupChannelTabs()
        }
        setupTitleBar()
        // keys are the display modes compared in updateSelection
        val corridor = getDeviceForSetting().isSupportCorridor()
        // Non-corridor devices keep only the normal and upside-down rows; the corridor rows are
        // hidden and get no click listener.
        if (corridor) {
            imageViews.put(3, binding?.ivNormal)
            imageViews.put(2, binding?.ivUpDownFlip)
            imageViews.put(0, binding?.ivCorridorLeft)
            imageViews.put(1, binding?.ivCorridorRight)

            TPViewUtils.setOnClickListenerTo(this,
                binding?.normalLayout, binding?.upDownFlipLayout, binding?.corridorLeftRotate, binding?.corridorRightRotate)
        } else {
            imageViews.put(3, binding?.ivNormal)
            imageViews.put(2, binding?.ivUpDownFlip)
            TPViewUtils.setOnClickListenerTo(this, binding?.normalLayout, binding?.upDownFlipLayout)
            TPViewUtils.setVisibility(View.GONE,
                binding?.corridorLeftRotate, binding?.corridorRightRotate)
        }
        updateSelection()
    }

    /**
     * With no cached entry for the channel, flip and rotate default to 3 and 3, which on
     * non-corridor devices selects the normal row.
     */
    private fun loadScreenControlInfo() {
        val screenControlInfo =
            SettingManagerContext.screenControlInfoArray?.get(channelId)
        if (screenControlInfo != null) {
            flipType = screenControlInfo.flipType
            rotateType = screenControlInfo.rotateType
        } else {
            flipType = 3
            rotateType = 3
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        var actionType = 0
        val clickIds = setOf(
            Ids.upDownFlipLayout,
            Ids.corridorLeftRotate,
            Ids.corridorRightRotate
        )

        // AR mode blocks every option except normal; a blocked tap only shows the tips dialog.
        if (getDeviceForSetting().isARModeEnabled &&
            v?.id in clickIds
        ) {
            showArModeDialog()
            return
        }

        when (v?.id) {
            Ids.corridorLeftRotate -> {
                // Super-definition devices confirm through a dialog that sends the same values
                // itself, so this path returns early.
                if (getDeviceForSetting().isSupportSuperDefinition) {
                    showSuperDefinitionDialog(0)
                    return
                }
                actionType = 3
                flipType = 3
                rotateType = 0
            }
            Ids.upDownFlipLayout -> {
                // Corridor devices send the flip as action 3 with rotate 3. Other devices use
                // action 1 with rotate -1, but gun-ball cameras that are not NVRs go through a
                // confirmation dialog first.
                if (getDeviceForSetting().isSupportCorridor()) {
                    actionType = 3
                    flipType = 2
                    rotateType = 3
                } else {
                    if (getDeviceForSetting().isGunBallDevice &&
                        !getDeviceForSetting().isNVR()
                    ) {
                        showGunBallTipsDialog()
                        return
                    } else {
                        actionType = 1
                        flipType = 2
                        rotateType = -1
                    }
                }
            }
            Ids.corridorRightRotate -> {
                // Same early return as the left rotation, with mOpt 1 selecting rotate 1 in the
                // dialog.
                if (getDeviceForSetting().isSupportSuperDefinition) {
                    showSuperDefinitionDialog(1)
                    return
                }
                actionType = 3
                flipType = 3
                rotateType = 1
            }
            // Normal is flip 3 and rotate 3; only the action type differs, 3 on corridor devices
            // and 1 otherwise.
            Ids.normalLayout -> {
                actionType = 1
                flipType = 3
                rotateType = 3
                if (getDeviceForSetting().isSupportCorridor()) {
                    actionType = 3
                }
            }
        }
        // Reached only by taps that were not sent to a dialog above.
        saveScreenControl(actionType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData comes before initView because initView depends on the settingActivity and
        // device that initData sets.
        initData()
        initView()
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    companion object {
        /**
         * Tag passed when showing the tips dialogs.
         */
        private val TAG = SettingDeviceScreenControlFragment::class.java.simpleName
    }
}
