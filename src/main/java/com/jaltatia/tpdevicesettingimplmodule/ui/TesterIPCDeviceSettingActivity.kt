/*
 * Shows and edits the settings of one camera channel, or of the device itself when the channel id
 * is -1, for the device id, list type and channel id passed in the launching intent. Each render
 * is a call to loadDeviceInfo, which rereads the device, channel and lamp capability and derives
 * the online and ownership flags, followed by initViews, which shows or hides each row from those
 * flags and from numbered feature capabilities. When the channel is online at creation, and on
 * every pull to refresh, loadSwitchStates starts a chain of callbacks: audio values, then link
 * state, then OSD capability, then the link switch. The last successful step of that chain
 * re-renders the page. Progress is shown either as a dialog or as the refresh header, chosen by
 * the isLoading flag passed down the chain.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import binding.NvrAddCameraSetPwdBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.SettingAudioManagerImp
import app.filter.codes.LampSettings
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.ScreenControlInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPViewUtils
import java.util.Locale
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * IPC设置页<br></br>
 *
 *
 * 该页面实现了对单个IPC通道的设置。<br></br>
 * * 设置内容包括：<br></br>
 * 1、扬声器音量<br></br>
 * 2、麦克风音量<br></br>
 * 3、通道联动iNVR<br></br>
 * 4、修改通道名称<br></br>
 * 5、OSD设置入口<br></br>
 * 6、视频翻转设置<br></br>
 * 7、修改设备密码<br></br>
 * 8、IPC通道的宽动态设置<br></br>
 * 9、修改IPC通道的夜视模式<br></br>
 * 10、删除通道<br></br>
 */
class TesterIPCDeviceSettingActivity : CommonBaseActivity<NvrAddCameraSetPwdBinding>(), SettingItemView.OnItemViewClickListener, OnRefreshListener {
    /**
     * The -1 defaults match the intent defaults in readIntentExtras. listType is passed unchanged
     * to every manager call and is returned in the delete result.
     */
    private var listType = -1// 当前所在的列表类型
    private var deviceId: Long = -1// 设备id
    /**
     * A value of -1 stands for the device itself rather than one of its channels. getWtlModeText,
     * loadCoverImage and requestMicSwitch branch on this.
     */
    private var channelId = -1
    /**
     * Holds the result of the recovery check in onCreate. onDestroy hands it back to
     * AppRecoveryUtils.restoreActivityState, and when that returns true the normal teardown is
     * skipped.
     */
    var shouldFinish = false

    /**
     * These snapshots are replaced by each loadDeviceInfo call. They are null when the manager has
     * no entry for the ids. In that case every request method below does nothing, because each one
     * is wrapped in deviceSetting?.let.
     */
    private var deviceSetting: DeviceForSetting? = null
    private var channelSetting: ChannelForSetting? = null
    private var lampCapability: LampCapabilityBean? = null // 灯光设置能力集

    /**
     * Recomputed in loadDeviceInfo from the channel bean, so both flags are false when the channel
     * cannot be found. online gates most rows and also the initial state load.
     */
    var online = false //通道是否在线
    private var ownDevice = false //是否为自有设备
    /**
     * Set from SettingManagerContext.isNvrLinkEnabled after a successful link request, and flipped
     * locally only when a toggle request succeeds. setupOsdItem draws the switch from this value.
     */
    private var switchEnabled = false //iNVR联动iPC状态

    /**
     * Shows the group and its divider when at least one child row is visible, and hides both
     * otherwise. It reads the visibility the setup methods just set, so it must run after them,
     * which is why initViews calls it last.
     */
    private fun updateGroupVisibility() {
        var shouldShow = false
        for (index in 0 until binding.settingGroupLayout.childCount) {
            if (binding.settingGroupLayout.getChildAt(index).visibility == View.VISIBLE) {
                shouldShow = true
                break
            }
        }
        if (shouldShow) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.settingGroupLayout, binding.settingGroupDivider)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.settingGroupLayout, binding.settingGroupDivider)
        }
    }

    /**
     * Passes false so that progress appears in the refresh header instead of a loading dialog, and
     * the chain ends by finishing the refresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadSwitchStates(false)
    }

    /**
     * Registers the request tags in stringList. onDestroy passes that list to
     * DeviceSettingManagerImpl.cancelJobs.
     */
    override fun initView() {
        stringList.run {
            add(TAG_REQ_DEL_DEV_CHANNEL)
            add(TAG_REQ_MODIFY_NVR_LINK_CHN_TO_DEV)
            add(TAG_REQ_GET_NVR_LINK_CHN_TO_DEV_STATUS)
            add(TAG_REQ_GET_OSD_CAPABILITY)
        }
    }

    /**
     * The NVR-channel case takes priority. The full-colour people-enhance title needs both the
     * stored lamp flag and the capability flag; otherwise the plain title is used.
     */
    private fun getWtlModeText(): String {
        val title = if (deviceSetting?.isNVR() == true && channelId != -1) {
            getString(StringRes.nightVisionModeSmartWtl)
        } else if (LampSettings.getLampInfo(channelId).fullColorPeopleEnhance &&
            lampCapability?.isSupportFullColorPeopleEnhance == true) {
            getString(StringRes.nightVisionModeFullColorPeopleEnhance)
        } else {
            getString(StringRes.nightVisionModeWtl)
        }
        return title
    }

    /**
     * Returns an empty string unless all three night-vision modes are supported. The row is then
     * drawn with empty right text.
     */
    private fun getNightVisionModeText(): String {
        var title = ""
        if (lampCapability?.isSupportInfNightVision == true &&
            lampCapability?.isSupportMdNightVision == true &&
            lampCapability?.isSupportWtlNightVision == true) {
            val lampInfo = LampSettings.getLampInfo(channelId)
            // Mode 0 maps to infrared, 1 to the title from getWtlModeText and 2 to the third mode.
            // Any other mode keeps the empty title.
            title = when (lampInfo.nightVisionMode) {
                0 -> getString(StringRes.nightVisionModeInfrared)
                1 -> getWtlModeText()
                2 -> getString(StringRes.nightVisionModeMd)
                else -> title
            }
        }
        return title
    }

    /**
     * Visible only while online. The listener is attached even when the row is hidden, so it is
     * ready if a later render shows the row.
     */
    private fun setupOsdSwitch() {
        val visibility = if (online) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.osdItem.setOnItemViewClickListener(this)
            .setVisibility(visibility)
    }

    /**
     * Called from initViews only when the lamp capability condition passes. The right text is
     * recomputed on every render.
     */
    private fun setupLampItem() {
        val visibility = if (online) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.nightVisionItem.setOnItemViewClickListener(this)
            .setSingleLineWithRightTextStyle(getNightVisionModeText())
            .setVisibility(visibility)
    }

    private fun setupRotateItem() {
        var rightText = ""
        if (online) {
            // Multi-sensor panorama close-up devices never show this row. The early return skips
            // attaching the listener.
            if (deviceSetting?.isSupportMultiSensor() == true && deviceSetting?.isPanoramaCloseupDevice == true) {
                binding.rotateItem.visibility = View.GONE
                return
            }
            // The info is looked up by channelId. A missing array or entry leaves both type and
            // position at 0.
            val infos = SettingManagerContext.screenControlInfoArray
            var info: ScreenControlInfo? = null
            if (infos != null) {
                info = infos[channelId]
            }
            var type = 0
            var position = 0
            if (info != null) {
                type = info.rotateType
                position = info.flipType
            }
            // 如果是走廊模式，则需要特殊组合
            if (deviceSetting?.isSupportCorridor() == true) {
                // Corridor-capable devices combine flip and rotation into one code. Results 0 to 3
                // pick a label, and any other result leaves the right text empty.
                val result = CommonHelper.mapCodeValue(position, type)
                when (result) {
                    0 -> {
                        rightText = getString(StringRes.rotateTextNormal)
                    }
                    1 -> {
                        rightText = getString(StringRes.rotateTextCorridor)
                    }
                    2 -> {
                        rightText = getString(StringRes.rotateTextFlip)
                    }
                    3 -> {
                        rightText = getString(StringRes.rotateTextMirror)
                    }
                }
            } else {
                // Without corridor support only the flip value is shown. For example, position 0
                // with rotateType 1 shows empty text, because the rotation is ignored here.
                rightText = when (position) {
                    2 -> getString(StringRes.rotateTextFlip)
                    3 -> getString(StringRes.rotateTextMirror)
                    else -> ""
                }
            }
            binding.rotateItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(rightText)
                .setVisibility(View.VISIBLE)
        } else binding.rotateItem.visibility = View.GONE
    }

    /**
     * Visible only while online. It shows a numeric level when wide dynamic is enabled, and the
     * auto label otherwise.
     */
    private fun setupWdrItem() {
        var enable = false
        var gain = 0
        if (online) {
            val infos = SettingManagerContext.getWideDynamicInfos()
            var wideDynamicInfo: WideDynamicInfo? = null
            if (infos != null) {
                wideDynamicInfo = infos[channelId]
            }
            if (wideDynamicInfo != null) {
                enable = wideDynamicInfo.enable
                // Maps the raw gain to a level in steps of 25, starting at 1. For example, 0 and
                // 24 give 1, 25 gives 2 and 100 gives 5.
                gain = wideDynamicInfo.gain / 25 + 1
            }
            // A missing info entry leaves enable false, so the row shows the auto label rather
            // than a level.
            binding.wdrItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(if (enable) gain.toString() else getString(StringRes.settingWideDynamicModeAuto))
                .setVisibility(View.VISIBLE)
        } else binding.wdrItem.visibility = View.GONE // 当且仅当设备在线时，才显示宽动态
    }

    /**
     * 删除通道的回调
     */
    private fun createDeleteCallback(channel: ChannelForSetting): LoadingCallback = object : LoadingCallback {
        // The loading text is cleared first whether the delete succeeded or failed. Only error
        // code 0 counts as success.
        override fun onFinish(errorCode: Int) {
            dismissLoading()
            if (errorCode == 0) {
                // 删除成功，返回上一页
                val intent = Intent().apply {
                    putExtra("extra_list_type", listType)
                    putExtra("extra_device_id", deviceId)
                    putExtra("setting_delete_success", true)
                    putExtra("extra_channel_id", channel.getChannelID())
                }
                // The result uses code 1, and its extras use the same keys as the launch intent
                // plus the delete flag. The caller can then find and drop the channel.
                setResult(1, intent)
                finish()
            } else {
                showToast2(TPNetworkContext.getErrorMessage(errorCode))
            }
        }

        override fun onLoading() {
            showLoadingText(getString(StringRes.deleting))
        }
    }

    /**
     * loadDeviceInfo must run before the online check, because online is derived there from the
     * freshly read channel bean.
     */
    private fun readIntentExtras() {
        listType = intent.getIntExtra("extra_list_type", -1)
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        loadDeviceInfo()
        if (online) // 仅当设备在线时
            loadSwitchStates(true)
    }

    private fun setupTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.deviceSettingTitle)).updateLeftImage { finish() }
    }

    private fun setupRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(this))
    }

    /**
     * 删除设备
     */
    private fun setupNvrButton() {
        binding.deleteButton.setOnClickListener(this)
    }

    /**
     * Rows that change the channel, such as the password row, require the channel to be online and
     * owned.
     */
    val isControlEnabled: Boolean
        get() = online && ownDevice

    /**
     * 删除设备的弹窗
     */
    private fun showNvrHintDialog() {
        val title = getString(StringRes.deleteChannelTip)
        // Button 0 confirms and button 1 cancels. The dialog is tagged with the class name in the
        // fragment manager.
        TipsDialog.newInstance(title, "", false, false)
            .addButton(0, getString(StringRes.delete), ColorRes.red)
            .addButton(1, getString(StringRes.cancel), ColorRes.black)
            .setOnClickListener { which: Int, dialog: TipsDialog ->
                dialog.dismissAllowingStateLoss()
                // The channel is looked up again by the current channelId. If no bean is found,
                // nothing is deleted.
                if (which == 0) {
                    deviceSetting?.getChannelBeanByID(channelId)?.let { deleteChannel(it) }
                }
            }.show(supportFragmentManager, TAG)
    }

    private fun setupOnvifItem() {
        // Hidden for channels connected over ONVIF, compared case-insensitively. Locale.ROOT keeps
        // the uppercase mapping independent of the device locale. A null port counts as not ONVIF,
        // so the row is shown while online.
        val visibility = if (online && "ONVIF" != channelSetting?.getConnectPort()?.uppercase(Locale.ROOT)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.connectPortItem.setOnItemViewClickListener(this)
            .setVisibility(visibility)
    }

    /**
     * 判断当前设备是否拥有某个能力值
     *
     * @param capability 能力
     * @return true 有该能力值
     */
    private fun hasProductedCapability(capability: Int): Boolean {
        // Returns false when no device is loaded. Otherwise the manager decides from the device,
        // list type, channel and capability number.
        return deviceSetting?.let {
            DeviceSettingManagerImpl.checkFeatureSupported(it.deviceID, listType, channelId, capability)
        } ?: false
    }

    override fun createBinding() = NvrAddCameraSetPwdBinding.inflate(layoutInflater)

    private fun setupPasswordItem() {
        if (isControlEnabled) {
            binding.devicePwdItem.visibility = View.VISIBLE
            binding.devicePwdDivider.visibility = View.VISIBLE
            // The right text says whether a login password is set. The row itself is shown only
            // when isControlEnabled is true.
            val pwdstatus = if (channelSetting?.isHasPwd() == true) { // 该通道是否有登录密码
                // 若有登录密码则标记"已设置"
                getString(StringRes.devPwdYes)
            } else {
                // 若无登录密码则标记"未加密"
                getString(StringRes.unencrypted)
            }
            binding.devicePwdItem
                .setEnable(true)
                .updateBackground(ContextCompat.getDrawable(this, ResourceIds.setting_item_background))
                .setSingleLineWithRightTextStyle(getString(StringRes.devPwd), pwdstatus, 0)
            binding.devicePwdItem.setOnItemViewClickListener(this)
        } else {
            binding.devicePwdItem.visibility = View.GONE
            binding.devicePwdDivider.visibility = View.GONE
        }
    }

    /**
     * 请求通道联动状态
     *
     * @param isLoading true 使用加载框 false 使用下拉刷新
     * @param isRefresh true 已显示加载状态
     */
    private fun updateLinkChnState(isLoading: Boolean, isRefresh: Boolean) {
        // Requests the stream/link state and then decides the next step from the response. If
        // capability 3 and OSD are both supported, it continues to the OSD capability or link
        // requests. Otherwise it ends the progress and re-renders.
        deviceSetting?.let { d ->
            DeviceSettingManagerImpl.setStreamSetting(d.deviceID, listType, channelId, object : DevCallback {
                override fun onLoading() {
                    // When isRefresh is true the caller has already started progress, so nothing
                    // more is shown here.
                    if (!isRefresh) {
                        if (isLoading) {
                            showLoadingText("")
                        } else {
                            binding.refreshLayout.autoRefreshAnimationOnly()
                        }
                    }
                }

                override fun onResponse(response: DevResponse) {
                    // Responses that arrive after the page is destroyed are dropped, so the
                    // binding is never touched after teardown.
                    if (isDestroyed) return
                    if (response.error < 0) {
                        showLoading(isLoading, false)
                        showToast2(TPNetworkContext.getErrorMessage(response.error))
                    } else if (hasProductedCapability(3) && d.isSupportOSD) {
                        if (isLoading) {
                            requestOsdCapability(true)
                        } else {
                            val capability = SettingManagerContext.videoOsdCapability
                            if (capability?.supportLinkChn2Dev == true) {
                                requestNvrLinkChannel(false)
                            } else {
                                showLoading(false, false)
                            }
                        }
                    } else {
                        // When OSD linking does not apply, this is the end of the chain: progress
                        // stops and the page is rebuilt from fresh data.
                        showLoading(isLoading, false)
                        loadDeviceInfo()
                        initViews()
                    }
                }
            })
        }
    }

    /**
     * Picks one of four actions. isLoading=true with isRefresh=true shows the dialog, and true
     * with false dismisses it. false with true starts the header animation, and false with false
     * finishes the refresh.
     */
    private fun showLoading(isLoading: Boolean, isRefresh: Boolean) {
        if (isLoading) {
            if (isRefresh) {
                showLoadingText("")
            } else {
                dismissLoading()
            }
        } else {
            if (isRefresh) {
                binding.refreshLayout.autoRefreshAnimationOnly()
            } else {
                binding.refreshLayout.finishRefresh()
            }
        }
    }

    /**
     * The final link of the chain. The request is tagged so that onDestroy can cancel it.
     */
    private fun requestNvrLinkChannel(isLoading: Boolean) {
        deviceSetting?.let { d ->
            DeviceSettingManagerImpl.loadWithCallback(d.getDevID(), listType, channelId, object : DevCallback {
                override fun onLoading() {}
                override fun onResponse(response: DevResponse) {
                    if (isDestroyed) {
                        return
                    }
                    // Progress is ended before the error check, so a failed response still stops
                    // the dialog or header.
                    showLoading(isLoading, false)
                    if (response.error < 0) {
                        showToast2(TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        // 实现联动内容的状态更新
                        switchEnabled = SettingManagerContext.isNvrLinkEnabled()
                        loadDeviceInfo()
                        initViews()
                    }
                }
            }, TAG_REQ_GET_NVR_LINK_CHN_TO_DEV_STATUS)
        }
    }

    /**
     * The returned capability is read from SettingManagerContext rather than from the response. A
     * non-zero error or a null capability ends the progress without changing any rows.
     */
    private fun requestOsdCapability(isLoading: Boolean) {
        deviceSetting?.let {
            DeviceSettingManagerImpl.getOSDCapabilityForSingleLens(it.getDevID(), listType, channelId, object : DevCallback {
                override fun onLoading() {}
                override fun onResponse(response: DevResponse) {
                    if (isDestroyed) {
                        return
                    }
                    if (response.error == 0) {
                        val capability = SettingManagerContext.videoOsdCapability
                        if (capability != null) {
                            // The switch row is made visible before the link state is requested.
                            // The later initViews call may hide it again if the device lacks OSD
                            // support or is offline.
                            if (capability.supportLinkChn2Dev) {
                                // 请求联动开关状态
                                binding.linkChnToDevItem.visibility = View.VISIBLE
                                requestNvrLinkChannel(isLoading)
                            } else {
                                showLoading(isLoading, false)
                                binding.linkChnToDevItem.visibility = View.GONE
                            }
                        } else {
                            showLoading(isLoading, false)
                        }
                    } else {
                        showLoading(isLoading, false)
                    }
                }
            }, TAG_REQ_GET_OSD_CAPABILITY)
        }
    }

    /**
     * 请求通道联动iNVR的值
     *
     * @param isLoading true 自动刷新(显示加载框) false 下拉刷新
     */
    private fun loadSwitchStates(isLoading: Boolean) {
        // Uses != false, so a null deviceSetting or unknown audio support takes the first branch.
        // Only devices that report no audio at all move on to capability 1. Otherwise the refresh
        // just ends.
        if (deviceSetting?.isSupportMicrophoneVolume != false || deviceSetting?.isSupportSpeakerVolume != false) {
            requestMicSwitch(isLoading)
        } else if (hasProductedCapability(1)) {
            updateLinkChnState(isLoading, false)
        } else {
            binding.refreshLayout.finishRefresh()
        }
    }

    private fun requestMicSwitch(isLoading: Boolean) {
        deviceSetting?.let {
            // Passing isRefresh=true starts the progress: a dialog when isLoading is true, and the
            // header animation otherwise.
            showLoading(isLoading, true)
            DeviceSettingManagerImpl.setChannelValue(scope, it.getDevID(), channelId, listType) { errorCode ->
                if (it.isNVR() && channelId != -1 && hasProductedCapability(1)) { // 通道(非NVR本身)首先判定联动选项数值
                    updateLinkChnState(isLoading, true)
                } else {
                    showLoading(isLoading, false)
                    if (errorCode < 0) {
                        showToast2(TPNetworkContext.getErrorMessage(errorCode))
                    } else {
                        loadDeviceInfo()
                        initViews()
                    }
                }
            }
        }
    }

    /**
     * On failure the stored volume is left unchanged, and the bar is redrawn from the store either
     * way. For example, if the stored value is 40 and the user drags to 70, a failed request puts
     * the bar back at 40.
     */
    private fun setMicVolume(volume: Int) {
        deviceSetting?.let { d ->
            SettingAudioManagerImp.queryVoiceSetting(d.getDevID(), volume, channelId, listType, object : DevCallback {
                override fun onLoading() {
                    showLoadingText("")
                }

                override fun onResponse(response: DevResponse) {
                    if (response.error < 0) {
                        showToast2(TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        // 麦克风音量
                        SettingManagerContext.setMicVolume(channelId, volume)
                    }
                    updateMicVolumeUi(SettingManagerContext.getMicVolume(channelId))
                    dismissLoading()
                }
            })
        }
    }

    /**
     * Follows the same revert-on-failure pattern as setMicVolume, but for the speaker volume.
     */
    private fun setSpeakerVolume(volume: Int) {
        deviceSetting?.let { d ->
            SettingAudioManagerImp.queryCloudVoiceStatus(d.getDevID(), volume, channelId, listType, object : DevCallback {
                override fun onLoading() {
                    showLoadingText("")
                }

                override fun onResponse(response: DevResponse) {
                    if (response.error < 0) {
                        showToast2(TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        SettingManagerContext.setSpeakerVolume(channelId, volume)
                    }
                    updateSpeakerVolumeUi(SettingManagerContext.getSpeakerVolume(channelId))
                    dismissLoading()
                }
            })
        }
    }

    private fun updateMicVolumeUi(volume: Int) {
        // setProgress is posted to the view's queue so it runs once the view is attached, while
        // the percentage text updates at once.
        binding.micVolumeSeekBar.post {
            binding.micVolumeSeekBar.setProgress(volume)
        }
        binding.micVolumeText.text = "$volume%"
    }

    private fun updateSpeakerVolumeUi(volume: Int) {
        binding.speakerVolumeSeekBar.post {
            binding.speakerVolumeSeekBar.setProgress(volume)
        }
        binding.speakerVolumeText.text = "$volume%"
    }

    private fun setupMicVolume() {
        if (online) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.micVolumeLayout)
            updateMicVolumeUi(SettingManagerContext.getMicVolume(channelId))
            // Dragging only updates the percentage text. The request is sent once, when the touch
            // finishes.
            binding.micVolumeSeekBar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                override fun onTouchResponse(progress: Int) {
                    binding.micVolumeText.text = "$progress%"
                }

                override fun onTouchFinish(progress: Int) {
                    setMicVolume(progress)
                }
            })
            // Stops the scroll view from intercepting horizontal drags on the bar. Returning false
            // lets the seek bar still handle the event itself.
            binding.micVolumeSeekBar.setOnTouchListener { v: View?, event: MotionEvent ->
                binding.scrollView.requestDisallowInterceptTouchEvent(true)
                false
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.micVolumeLayout)
        }
    }

    private fun setupSpeakerVolume() {
        if (online) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.speakerVolumeLayout)
            updateSpeakerVolumeUi(SettingManagerContext.getSpeakerVolume(channelId))
            binding.speakerVolumeSeekBar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                override fun onTouchResponse(progress: Int) {
                    binding.speakerVolumeText.text = "$progress%"
                }

                override fun onTouchFinish(progress: Int) {
                    setSpeakerVolume(progress)
                }
            })
            binding.speakerVolumeSeekBar.setOnTouchListener { _: View?, _: MotionEvent? ->
                binding.scrollView.requestDisallowInterceptTouchEvent(true)
                false
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.speakerVolumeLayout)
        }
    }

    /**
     * An empty URI shows a placeholder, with a channel image for channels and a display or default
     * image for the device. A non-empty URI is loaded only when the channel bean is found.
     */
    private fun loadCoverImage(coverUri: String) {
        if (TextUtils.isEmpty(coverUri)) {
            if (channelId != -1) {
                binding.coverImage.setImageResource(ResourceIds.device_cover_ipc)
            } else {
                binding.coverImage.setImageResource(
                    if (deviceSetting?.isCameraDisplay == true) {
                        ResourceIds.device_cover_camera_display
                    } else {
                        ResourceIds.device_cover_default
                    }
                )
            }
        } else {
            deviceSetting?.let {
                val channelBean = it.getChannelBeanByID(channelId)
                channelBean?.let {
                    // 鱼眼设备的封面使用居中裁剪显示
                    val b = if (channelId == -1) {
                        deviceSetting?.isSupportFishEye() == true
                    } else {
                        it.isSupportFishEye()
                    }

                    // Only fisheye covers change the background and scale type. Other covers keep
                    // the view's current scale type.
                    if (b) {
                        binding.coverImage.setBackgroundColor(ContextCompat.getColor(this, ColorRes.black))
                        binding.coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    binding.coverImage.setImageURI(Uri.parse(coverUri))
                }
            }
        }
    }

    /**
     * 删除通道
     */
    private fun deleteChannel(b: ChannelForSetting) {
        // The channel id comes from the bean picked in the dialog, not from this page's channelId
        // field.
        deviceSetting?.let {
            DeviceSettingManagerImpl.setRemoteConfig(scope, it.getDevID(), listType, b.getChannelID(), createDeleteCallback(b))
        }
    }

    private fun setupOsdItem() {
        val visibility = if (online && deviceSetting?.isSupportOSD == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Despite its name, this sets up the link switch row, drawing it from switchEnabled. It is
        // shown only when online and OSD is supported.
        binding.linkChnToDevItem.setSingleLineWithSwitchStyle(switchEnabled)
            .setOnItemViewClickListener(this)
            .setVisibility(visibility)
    }

    /**
     * The cover is loaded only when the channel has a cover URI. When it has none, the previous
     * image stays.
     */
    private fun bindChannelInfo() {
        binding.aliasText.text = channelSetting?.getAlias()

        binding.channelTagView.visibility = View.GONE
        channelSetting?.getCoverUri()?.let {
            loadCoverImage(it)
        }
        if (online) {
            binding.channelInfoLayout.setOnClickListener(this)
        } else {
            // When offline, the info block is made non-clickable and its arrow is hidden, so it
            // cannot open the modify page.
            binding.channelInfoLayout.setClickable(false)
            TPViewUtils.setVisibility(View.GONE, binding.channelArrow) //隐藏跳转箭头
        }
    }

    /**
     * Every render depends on these fields, so this must run before each initViews call. All the
     * derived flags become false when the device or channel is missing.
     */
    private fun loadDeviceInfo() {
        this.deviceSetting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
        channelSetting = deviceSetting?.getChannelBeanByID(channelId)
        lampCapability = deviceSetting?.let { DeviceSettingHelper.getLampCapability(it.getCloudDeviceID(), channelId, listType) }
        online = channelSetting?.isOnline() == true
        ownDevice = channelSetting?.isOurOwnDevice() == true
    }

    private fun setupLinkItem() {
        val visibility = if (online) View.VISIBLE else View.GONE
        binding.linkItem
            .setSingleLineWithRightTextStyle("")
            .setOnItemViewClickListener(this)
            .setVisibility(visibility)
    }

    /**
     * Runs on create, after each chain ends successfully and on every activity result. Each setup
     * therefore resets its own listener, text and visibility rather than assuming the earlier
     * state.
     */
    private fun initViews() {
        setupTitleBar()
        setupRefreshLayout()
        bindChannelInfo()
        setupPasswordItem()
        var visibility: Int
        // Without capability 3 both the link switch and the link item are hidden. The capability 2
        // check below then decides the link item again.
        if (hasProductedCapability(3)) {
            setupOsdItem()
            setupOsdSwitch()
        } else {
            visibility = View.GONE
            TPViewUtils.setVisibility(visibility, binding.linkChnToDevItem)
            TPViewUtils.setVisibility(visibility, binding.linkItem)
        }
        setupOnvifItem()

        // The link row depends only on capability 2 and the online flag. This overrides any
        // visibility set in the branch above.
        if (hasProductedCapability(2)) {
            setupLinkItem()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.linkItem)
        }
        if (deviceSetting?.isSupportMicrophoneVolume == true) {
            setupMicVolume()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.micVolumeLayout)
        }

        if (deviceSetting?.isSupportSpeakerVolume == true) {
            setupSpeakerVolume()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.speakerVolumeLayout)
        }

        // && binds tighter than ||. The row needs image capability and either all three
        // night-vision modes, or a white lamp with auto switch mode or without a smart white lamp.
        // A null lampCapability fails the first test, so the row is hidden.
        if (lampCapability?.isSupportImageCapability == true &&
            (lampCapability?.isSupportInfNightVision == true && lampCapability?.isSupportMdNightVision == true &&
                    lampCapability?.isSupportWtlNightVision == true ||
                    lampCapability?.isSupportWhiteLamp == true &&
                    (LampSettings.isSwitchModeAuto(channelId) || lampCapability?.isSupportSmartWhiteLamp == false))) {
            setupLampItem()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.nightVisionItem)
        }

        setupNvrButton()
        // Either capability 14 or capability 15 is enough to show the rotate row.
        if (hasProductedCapability(14) ||
            hasProductedCapability(15)) {
            setupRotateItem()
        } else {
            visibility = View.GONE
            binding.rotateItem.visibility = visibility
        }

        if (hasProductedCapability(12)) {
            setupWdrItem()
        } else {
            binding.wdrItem.visibility = View.GONE
        }

        // Must stay after every row setup, since it reads their final visibility.
        updateGroupVisibility()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pairing of request 1401 with result code 1 shows the tip dialog, and its single
        // button just closes it. The reload below runs for every result.
        if (resultCode == 1 && requestCode == 1401) {
            val dialog = TipsDialog.newInstance(getString(StringRes.channelSettingTip), null, false, false)
                .addButton(2, getString(StringRes.iKnow))
                .setOnClickListener { which: Int, dialog: TipsDialog ->
                    if (which == 2) {
                        dialog.dismiss()
                    }
                }
            dialog.show(supportFragmentManager, TAG)
        }
        // 每次返回页面都需要刷新视图
        loadDeviceInfo()
        // This re-render happens even when the child page changed nothing.
        initViews()
    }

    /**
     * Every click is tracked before dispatch. The info layout has a listener only while online, so
     * offline taps never reach its branch.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view === binding.deleteButton) {
            showNvrHintDialog()
        } else if (view === binding.channelInfoLayout) {
            deviceSetting?.let { dev ->
                DeviceSettingModifyActivity.startWithBundleForResult(
                    this@TesterIPCDeviceSettingActivity,
                    dev.deviceID,
                    listType,
                    1,
                    channelId,
                    null
                )
            }
        }
    }

    /**
     * The recovery check runs before super.onCreate. When it returns true, none of the setup below
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        shouldFinish = AppRecoveryUtils.tryRecoverActivity(this)
        if (shouldFinish) return

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        // Runs after readIntentExtras, so any state load started there has already been issued
        // before the shared context is initialised for this device, channel and list type.
        SettingManagerContext.initData(deviceSetting?.getCloudDeviceID() ?: "", channelId, listType)
        initViews()
    }

    /**
     * When the recovery utility reports it handled the state, super.onDestroy and the job
     * cancellation are both skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, shouldFinish)) {
            return
        }
        super.onDestroy()
        // Cancels the requests registered by tag in initView.
        DeviceSettingManagerImpl.cancelJobs(stringList)
    }

    /**
     * Only the link switch reacts to switch taps. Other rows use onItemViewClicked.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView) {
        if (itemView.id == IdRes.linkChnToDevItem) {
            toggleLinkChnToDev()
        }
    }

    /**
     * Each row opens its own child page with the same device, list type and channel. The numeric
     * page types passed to DeviceSettingModifyActivity are used as they stand.
     */
    override fun onItemViewClicked(itemView: SettingItemView) {
        when (itemView.id) {
            IdRes.osdSettingItem -> SettingOsdInfoActivity.launch(this@TesterIPCDeviceSettingActivity, deviceId, listType, channelId)
            IdRes.devicePwdItem -> DeviceModifyPwdActivity.startActivity(this@TesterIPCDeviceSettingActivity, deviceId, channelId, listType)
            IdRes.deviceSettingItem -> DeviceSettingActivity.start(this, deviceId, listType, channelId)
            IdRes.alarmSettingItem -> deviceSetting?.let {
                DeviceSettingModifyActivity.startWithBundleForResult(
                    this@TesterIPCDeviceSettingActivity,
                    it.deviceID, listType,
                    49,
                    channelId,
                    null
                )
            }

            IdRes.nvrChannelSettingItem -> deviceSetting?.let {
                DeviceSettingModifyActivity.startWithBundleForResult(
                    this@TesterIPCDeviceSettingActivity,
                    it.deviceID, listType,
                    18,
                    channelId,
                    null
                )
            }

            IdRes.nightVisionModeItem -> deviceSetting?.let {
                DeviceSettingModifyActivity.startWithBundleForResult(
                    this@TesterIPCDeviceSettingActivity,
                    it.deviceID, listType,
                    25,
                    channelId,
                    null
                )
            }

            IdRes.wdrSettingItem -> deviceSetting?.let {
                DeviceSettingModifyActivity.startWithBundleForResult(
                    this@TesterIPCDeviceSettingActivity,
                    it.deviceID, listType,
                    6,
                    channelId,
                    null
                )
            }
        }
    }

    /**
     * Sends the inverted switch value. The switch is redrawn only after the request succeeds.
     */
    private fun toggleLinkChnToDev() {
        deviceSetting?.let { d ->
            DeviceSettingManagerImpl.loadDeviceSettingAsync(
                d.getDevID(),
                !switchEnabled, listType, channelId, object : DevCallback {
                    override fun onLoading() {
                        showLoadingText("")
                    }

                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        if (response.error < 0) {
                            showToast2(TPNetworkContext.getErrorMessage(response.error))
                        } else {
                            // Flipping only on success keeps switchEnabled equal to the value the
                            // device last accepted. On a failed request, a toast is shown and
                            // switchEnabled keeps its old value.
                            switchEnabled = !switchEnabled
                            binding.linkChnToDevItem.updateSwitchStatus(switchEnabled)
                        }
                    }
                }, TAG_REQ_MODIFY_NVR_LINK_CHN_TO_DEV
            )
        }
    }

    companion object {
        /**
         * The request tags below are built from this name, so each tag starts with the class name
         * followed by its own suffix.
         */
        private val TAG = TesterIPCDeviceSettingActivity::class.java.simpleName

        // 通道删除请求id
        private val TAG_REQ_DEL_DEV_CHANNEL = "${TAG}_reqDelDevChannel"

        // iNVR设备联动到iPC
        private val TAG_REQ_MODIFY_NVR_LINK_CHN_TO_DEV = "${TAG}_devReqModifyNVRLinkChnToDev"

        // 请求当前iPC通道是否联动到iNVR
        private val TAG_REQ_GET_NVR_LINK_CHN_TO_DEV_STATUS = "${TAG}_devReqGetNVRLinkChnToDevStatus"
        private val TAG_REQ_GET_OSD_CAPABILITY = "${TAG}_devReqGetOSDCapability"

        /**
         * Uses the same extra keys that readIntentExtras reads, and starts the page for a result
         * with request code 402.
         */
        fun launch(context: Activity, id: Long, listType: Int, channelId: Int) {
            val intent = Intent(context, TesterIPCDeviceSettingActivity::class.java)
            intent.putExtra("extra_device_id", id)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            context.startActivityForResult(intent, 402)
        }
    }
}
