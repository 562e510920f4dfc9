/*
 * Declares the entry points that open preview, playback and device-detail screens, plus a few
 * player, motor, volume and preset helpers. It is an ARouter IProvider, so other modules reach it
 * through a router lookup. Launchers take the Activity or Fragment to start from, device ids,
 * channels and aliases, VideoConfigureBean settings and a HomeTab entrance. The ids, channels and
 * aliases come as single values for one device or as parallel arrays for several windows. Every
 * helper that takes a CoroutineScope reports back through an (Int) -> Unit lambda.
 */
package com.jaltatia.tpplayexport.router

import android.app.Activity
import androidx.fragment.app.Fragment
import app.common.HomeTab
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.bean.MotorRequestBean
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.uifoundation.view.JoyStick
import kotlinx.coroutines.CoroutineScope
import me.IndexListener
import me.JoyStickListener
import me.PlayerCallback

/**
 * Navigation into preview and playback pages, plus PTZ and preset helpers.
 */
interface PlayService : IProvider {

    ///////////////////////////////  其他跳转回放方法  /////////////////////////////////////////////

    fun startPlaybackSearchActivity(context: Activity, devID: String, channelID: Int, alarmList: ArrayList<PlaybackSearchVideoItemInfo>, searchTag: Int, alarmSelectChannel: Int, alarmStartTime: Int, alarmEndTime: Int)
    /**
     * A single device id is paired with an IntArray of channels, so one call can open several
     * channels of one device.
     */
    fun startPlaybackDetailActivity(context: Activity, devID: String, channelID: IntArray, deviceName: String, seekTime: Long, clearType: Int, playConfig: VideoConfigureBean, currentPlayConfig: VideoConfigureBean, isFromCloudDetection: Boolean, isFromMessageCenter: Boolean, searchType: HomeTab, duration: Long, panoramicChannel: Int, dewarpType: Int)
    /* 其他跳转回放 方法结束 */

    fun startPlaybackActivity(context: Activity, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, seekTime: Long, clearType: Int, isPlaybackAllowed: Boolean, playbackConfigureBean: VideoConfigureBean, currentPlayConfigBean: VideoConfigureBean, isFromMessageCenter: Boolean, isFromCloudDetection: Boolean, searchType: HomeTab)
    fun startPlaybackActivityWithFlag(context: Activity, devID: String, isFromLocalNvr: Boolean, channelID: Int)

    /**
     * Opens one device with several channels. The Full variant below takes arrays of devices and
     * aliases and adds duration, panoramic channel type and dewarp type.
     */
    fun startPlaybackSyncActivity(
        context: Activity, devID: String, channelID: IntArray, deviceAlias: String, seekTime: Long, clearType: Int,
        playbackConfigureBean: VideoConfigureBean, currentPlayConfigBean: VideoConfigureBean, isFromMessageCenter: Boolean,
        isFromCloudDetection: Boolean, searchType: HomeTab
    )
    fun startPlaybackSyncActivityFull(
        context: Activity, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, seekTime: Long, clearType: Int,
        isPlaybackAllowed: Boolean, playbackConfigureBean: VideoConfigureBean, currentPlayConfigBean: VideoConfigureBean, isFromMessageCenter: Boolean,
        isFromCloudDetection: Boolean, searchType: HomeTab, duration: Long, panoramicChannelType: Int, dewarpType: Int
    )

    fun openDeviceDetail(context: Activity, devID: String, channelID: Int)
    /* 预览跳转 方法开始 */
    fun startPreviewSyncActivity(context: Activity, devID: String, devAlias: String, channelID: Int, videoQualityBean: VideoConfigureBean, searchType: HomeTab = HomeTab.Home)
    fun startPreviewSyncActivity(context: Fragment, devID: String, devAlias: String, channelID: Int, videoQualityBean: VideoConfigureBean, searchType: HomeTab = HomeTab.Home)
    fun startPreviewSyncActivityWithFlag(context: Activity, devID: String,  devAlias: String, channelID: Int, isShare: Boolean, videoQualityBean: VideoConfigureBean, searchType: HomeTab)
    /**
     * Here needWaitTime and onlyPlay are Ints, and searchTime is a Long start point.
     */
    fun startPreviewSyncActivityWithTime(context: Activity, devID: String,  alias: String, channelID: Int, videoQualityBean: VideoConfigureBean, searchType: HomeTab, searchTime: Long, needWaitTime: Int, onlyPlay: Int)
    /**
     * needWaitTime is a Boolean here, not the Int used by the time-based launcher, so values
     * cannot be passed straight across.
     */
    fun startMultiPreviewWithOptions(context: Activity, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, mode: Int, needWaitTime: Boolean, videoQualityBean: VideoConfigureBean, force4GDataTransfer: Boolean, searchType: HomeTab)
    fun startPreviewActivity(context: Activity, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, mode: Int, videoQualityBean: VideoConfigureBean, searchType: HomeTab = HomeTab.Home)
    /**
     * The HomeTab parameter is named parentSearchTypeName in this overload, but it carries the
     * same entrance value as searchType.
     */
    fun startPreviewActivity(context: Fragment, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, mode: Int, videoQualityBean: VideoConfigureBean, parentSearchTypeName: HomeTab = HomeTab.Home)
    /**
     * isSupport3CH is the one flag this launcher adds over the plain preview launch.
     */
    fun startPreviewActivityClearTop(context: Activity, devID: Array<String>, channelID: IntArray, deviceAlias: Array<String>, mode: Int, videoQualityBean: VideoConfigureBean, isSupport3CH: Boolean, searchType: HomeTab = HomeTab.Home)

    /* 预览跳转 方法结束 */

    fun notifyFragmentVisibility(fragment: Fragment?, isVisibleToUser: Boolean)
    fun refreshFragment(fragment: Fragment?)

    fun setVideoMute(deviceId: String, channelId: Int, sessionId: Int, mute: Boolean)

    /**
     * direction is nullable, and startMove chooses between starting and ending the move. The Int
     * outcome comes back through task.
     */
    fun moveMotorByJoystick(scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, direction: JoyStick.Direction?, startMove: Boolean, motorRequestBean: MotorRequestBean, task:
        (Int) -> Unit)
    fun requestDeviceState(scope: CoroutineScope, task: (Int) -> Unit)
    /**
     * Takes no device or channel, unlike savePresetList, which names both.
     */
    fun getPresetBeans() : ArrayList<PresetBean>
    fun savePresetList(devId: String, channelId:Int, presets:ArrayList<PresetBean>)

    /**
     * deviceID is an array of String ids, while deviceId is a separate Long; the two differ only
     * in letter case.
     */
    fun startMultiPlaybackFragment(activity: Activity, fragment: Fragment, deviceID: Array<String>, channelID: IntArray, groupID: Array<String>, time: Long, position: Int, isPlayback: Boolean, bean: VideoConfigureBean, previewBean: VideoConfigureBean, isLandscape: Boolean, isFishEye: Boolean, playEntranceType: HomeTab, deviceId: Long, channelId: Int, mode: Int)
    fun startPreviewRobotActivity(activity: Activity, deviceID: Array<String>, channelID: IntArray, groupID: Array<String>, listType: Int, bean: VideoConfigureBean, playEntranceType: HomeTab)
    /**
     * selectedDeviceIndex and remindText are nullable, so both may be left unset.
     */
    fun startPreviewActivityWithSelection(activity: Activity, deviceID: Array<String>, channelID: IntArray, groupID: Array<String>, listType: Int, selectedDeviceIndex: Int?, bean: VideoConfigureBean, isLandscape: Boolean, remindText: String?, playEntranceType: HomeTab)
    fun startPreviewActivityWithChannel(activity: Activity, deviceID: Array<String>, channelID: IntArray, groupID: Array<String>, listType: Int, bean: VideoConfigureBean, isLandscape: Boolean, playEntranceType: HomeTab, deviceId: Long, channelId: Int, mode: Int)
    /**
     * The Int result is delivered through the callback, and tag is a String passed along with it.
     */
    fun setVolumeCallback(scope: CoroutineScope, value: Int, callback: (Int) -> Unit, tag: String)
    /**
     * Every argument is nullable, so a caller can omit any of the listeners or the callback.
     */
    fun openPlaybackFragment(fragment: Fragment?, indexListener: IndexListener?, joyStickListener: JoyStickListener?, playerCallback: PlayerCallback?)
    /** Records the entrance (home tab) that the windows of this list type are played from. */
    fun updateEntranceType(listType: Int, entranceType: HomeTab)
}
