/*
 * Implements the PlayService route by turning each call into a screen launch or a hand-off to
 * playback helpers. Launch methods either build an Intent with fixed string extra keys and start
 * PlaybackActivity, PreviewActivity, PreviewRobotActivity, LANVideoDownloadActivity or
 * VideoCallActivity, or they delegate to a static launcher on the target screen. Motor methods
 * pass the caller's (Int) -> Unit lambda to MotorManager, wrapped in PlayCompletionCallback,
 * PlayFinishCallback or PlayFailureCallback, and the wrapper decides which finish results reach
 * the lambda. Preset calls share one PresetManager instance, and fragment calls act only on a
 * PreviewMotorFragment. No state is kept between calls. Preview launches started for result use
 * request code 301, and PlaybackActivity launches use 2801.
 */
package com.jaltatia.tpplayimplement.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.melsaro.ipc.R.anim as AnimRes
import app.motor.ServiceLocator
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.bean.MotorRequestBean
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpplayimplement.PresetManager
import com.jaltatia.tpplayimplement.motor.PreviewMotorFragment
import com.jaltatia.tpplayimplement.ui.playback.LANVideoDownloadActivity
import com.jaltatia.tpplayimplement.ui.playback.PlaybackActivity
import com.jaltatia.tpplayimplement.ui.playback.PlaybackSyncActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewMultiSensorSyncActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewRobotActivity
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallActivity
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallHistoryActivity
import com.jaltatia.uifoundation.view.JoyStick
import app.common.HomeTab
import me.IndexListener
import me.JoyStickListener
import me.PlayerCallback
import kotlinx.coroutines.CoroutineScope
import app.preview.motor.MotorManager
import app.callhistory.PermissionHelper

/**
 * Registers this implementation with ARouter under this path, so other modules can look up
 * PlayService by path instead of by class.
 */
@Route(path = "/Play/ServicePath")
class PlayServiceImpl : PlayService {

    companion object {
        @JvmField
        val instance = PlayServiceImpl()
    }

    /**
     * Nothing is prepared here: every method takes what it needs from its arguments, or from the
     * singletons it calls at the moment of the call.
     */
    override fun init(context: Context) {}

    // Delegates: PreviewMultiSensorSyncActivity 模式
    override fun startPreviewSyncActivityWithFlag(
        activity: Activity,
        deviceID: String,
        groupID: String,
        listType: Int,
        isFrom: Boolean,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        // Passes the caller's isFrom straight through. The Activity overload of
        // startPreviewSyncActivity below uses the same launcher with false.
        PreviewMultiSensorSyncActivity.startPreviewFromDeviceAdd(activity, deviceID, groupID, listType, isFrom, bean, playEntranceType)
    }

    override fun startPreviewSyncActivityWithTime(
        activity: Activity,
        deviceID: String,
        groupID: String,
        listType: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab,
        deviceId: Long,
        channelId: Int,
        mode: Int
    ) {
        // Both the string deviceID and the Long deviceId reach the launcher, followed by channelId
        // and mode, so keep this argument order when editing.
        PreviewMultiSensorSyncActivity.startPreviewWithChannelInfo(activity, deviceID, groupID, listType, bean, playEntranceType, deviceId, channelId, mode)
    }

    override fun startPreviewSyncActivity(
        fragment: Fragment,
        deviceID: String,
        groupID: String,
        listType: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        // This is the Fragment-based entry; unlike the Activity overloads, it has no isFrom
        // argument to pass.
        PreviewMultiSensorSyncActivity.startPreviewFromFragment(fragment, deviceID, groupID, listType, bean, playEntranceType)
    }

    override fun startPreviewSyncActivity(
        activity: Activity,
        deviceID: String,
        groupID: String,
        listType: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        // Uses the same launcher as startPreviewSyncActivityWithFlag, with isFrom fixed to false.
        PreviewMultiSensorSyncActivity.startPreviewFromDeviceAdd(activity, deviceID, groupID, listType, false, bean, playEntranceType)
    }

    override fun startPlaybackSyncActivityFull(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        time: Long,
        position: Int,
        isPlayback: Boolean,
        bean: VideoConfigureBean,
        previewBean: VideoConfigureBean,
        isLandscape: Boolean,
        isFishEye: Boolean,
        playEntranceType: HomeTab,
        deviceId: Long,
        channelId: Int,
        mode: Int
    ) {
        // Sets the same eleven extras as startPlaybackActivity plus the channel_device_id,
        // channel_channel_id and channel_list_type trio. Each key must match the one
        // PlaybackActivity reads for that value.
        val intent = Intent(activity, PlaybackActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_playback_time", time)
        // The caller's position is stored under extra_list_type, the same key the preview launches
        // use for listType.
        intent.putExtra("extra_list_type", position)
        intent.putExtra("extra_is_playback", isPlayback)
        intent.putExtra("extra_is_landscape", isLandscape)
        intent.putExtra("extra_is_fish_eye", isFishEye)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_preview_config", previewBean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        intent.putExtra("channel_device_id", deviceId)
        intent.putExtra("channel_channel_id", channelId)
        intent.putExtra("channel_list_type", mode)
        // Request code 2801 is shared by every PlaybackActivity launch here, so the code alone
        // does not tell the variants apart in onActivityResult.
        activity.startActivityForResult(intent, 2801)
    }

    override fun startPlaybackActivity(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        time: Long,
        position: Int,
        isPlayback: Boolean,
        bean: VideoConfigureBean,
        previewBean: VideoConfigureBean,
        isLandscape: Boolean,
        isFishEye: Boolean,
        playEntranceType: HomeTab
    ) {
        // This is the minimal PlaybackActivity launch: none of the channel_* extras are set for
        // this entry.
        val intent = Intent(activity, PlaybackActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_playback_time", time)
        intent.putExtra("extra_list_type", position)
        intent.putExtra("extra_is_playback", isPlayback)
        intent.putExtra("extra_is_landscape", isLandscape)
        intent.putExtra("extra_is_fish_eye", isFishEye)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_preview_config", previewBean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        activity.startActivityForResult(intent, 2801)
    }

    override fun startPlaybackSyncActivity(
        activity: Activity,
        deviceID: String,
        channelID: IntArray,
        groupID: String,
        time: Long,
        position: Int,
        bean: VideoConfigureBean,
        previewBean: VideoConfigureBean,
        isOpen: Boolean,
        sync: Boolean,
        playEntranceType: HomeTab
    ) {
        // Passes true in the seventh argument position of launchPlayback, between position and
        // bean, instead of a caller value; isOpen and then sync follow after previewBean.
        PlaybackSyncActivity.launchPlayback(activity, deviceID, channelID, groupID, time, position, true, bean, previewBean, isOpen, sync, playEntranceType)
    }

    override fun startPlaybackDetailActivity(
        activity: Activity,
        deviceID: String,
        channelID: IntArray,
        groupID: String,
        time: Long,
        position: Int,
        bean: VideoConfigureBean,
        previewBean: VideoConfigureBean,
        isPlayback: Boolean,
        sync: Boolean,
        playEntranceType: HomeTab,
        deviceId: Long,
        channelId: Int,
        mode: Int
    ) {
        // Unlike startPlaybackSyncActivity, this uses the for-result launcher and passes the
        // caller's isPlayback plus the three channel values.
        PlaybackSyncActivity.launchPlaybackForResult(activity, deviceID, channelID, groupID, time, position, bean, previewBean, isPlayback, sync, playEntranceType, deviceId, channelId, mode)
    }

    override fun startMultiPlaybackFragment(
        activity: Activity,
        fragment: Fragment,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        time: Long,
        position: Int,
        isPlayback: Boolean,
        bean: VideoConfigureBean,
        previewBean: VideoConfigureBean,
        isLandscape: Boolean,
        isFishEye: Boolean,
        playEntranceType: HomeTab,
        deviceId: Long,
        channelId: Int,
        mode: Int
    ) {
        // The extras match startPlaybackSyncActivityFull key for key; activity serves only as the
        // Intent's context.
        val intent = Intent(activity, PlaybackActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_playback_time", time)
        intent.putExtra("extra_list_type", position)
        intent.putExtra("extra_is_playback", isPlayback)
        intent.putExtra("extra_is_landscape", isLandscape)
        intent.putExtra("extra_is_fish_eye", isFishEye)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_preview_config", previewBean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        intent.putExtra("channel_device_id", deviceId)
        intent.putExtra("channel_channel_id", channelId)
        intent.putExtra("channel_list_type", mode)
        // Because the launch goes through the fragment, the result for code 2801 is delivered to
        // the fragment's onActivityResult rather than the activity's.
        fragment.startActivityForResult(intent, 2801)
    }

    override fun startPlaybackSearchActivity(
        activity: Activity,
        deviceID: String,
        channelID: Int,
        downloadList: ArrayList<PlaybackSearchVideoItemInfo>,
        entrance: Int,
        listType: Int,
        fishInstallMode: Int,
        fishEyeMode: Int
    ) {
        // Opens the download screen without waiting for a result.
        val intent = Intent(activity, LANVideoDownloadActivity::class.java)
        intent.putExtra("device_id", deviceID)
        // Wraps the single channel in a one-element array because channel_ids carries an IntArray;
        // for example, channel 3 becomes [3].
        intent.putExtra("channel_ids", intArrayOf(channelID))
        // PlaybackSearchVideoItemInfo has to stay Parcelable for this call to compile.
        intent.putParcelableArrayListExtra("download_list", downloadList)
        intent.putExtra("entrance", entrance)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_fish_install_mode", fishInstallMode)
        intent.putExtra("extra_fish_eye_mode", fishEyeMode)
        activity.startActivity(intent)
        // Fades the new screen in with anim_alpha_in; an exit value of 0 gives the current screen
        // no animation. The call must follow startActivity to apply to this transition.
        activity.overridePendingTransition(AnimRes.anim_alpha_in, 0)
    }

    override fun startPreviewRobotActivity(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        listType: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        // deviceID and channelID must each hold at least one element, because the log reads index
        // 0 of both and throws on an empty array before any Intent is built.
        TPLog.d(PreviewActivity.TAG, "startPreviewRobotActivity deviceID = ${deviceID[0]}; channelID = ${channelID[0]}; listType = $listType")
        val intent = Intent(activity, PreviewRobotActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        // Preview launches, this robot one included, use request code 301.
        activity.startActivityForResult(intent, 301)
    }

    override fun openDeviceDetail(activity: Activity, uuid: String, listType: Int) {
        // Opens VideoCallHistoryActivity for the given uuid and listType, with no result expected.
        VideoCallHistoryActivity.start(activity, uuid, listType)
    }

    override fun startPlaybackActivityWithFlag(activity: Activity, uuid: String, isOutGoing: Boolean, listType: Int) {
        val permissions = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        // Camera and microphone must both be granted before the call screen opens; the pair is
        // spread into hasPermissions as varargs.
        if (!hasPermissions(activity, *permissions)) {
            // Ask for camera and microphone, then try again through the dialog's callback
            PermissionHelper.requestCameraAndAudio(activity, {
                // The retry runs the whole check again, so the screen opens only once both
                // permissions are granted. A callback that fires while one is still missing
                // triggers another request.
                startPlaybackActivityWithFlag(activity, uuid, isOutGoing, listType)
            })
        } else {
            // Started without a result; isOutGoing travels under extra_video_call_is_out_going.
            val intent = Intent(activity, VideoCallActivity::class.java)
            intent.putExtra("extra_device_uuid", uuid)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_video_call_is_out_going", isOutGoing)
            activity.startActivity(intent)
        }
    }

    override fun startMultiPreviewWithOptions(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        position: Int,
        isOpen: Boolean,
        bean: VideoConfigureBean,
        sync: Boolean,
        playEntranceType: HomeTab
    ) {
        // Has the same index-0 precondition as startPreviewRobotActivity.
        TPLog.d(PreviewActivity.TAG, "startPreviewActivityClearTop ### deviceID = ${deviceID[0]}; channelID = ${channelID[0]}; listType = $position")
        val intent = Intent(activity, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", position)
        // isOpen is stored under is_from_device_add, and two lines down sync is stored under
        // extra_is_landscape; the receiving screen sees them only under these keys.
        intent.putExtra("is_from_device_add", isOpen)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_is_landscape", sync)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        // Assigning flags replaces any earlier flags with CLEAR_TOP alone. If PreviewActivity is
        // already in the task, the activities above it are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivityForResult(intent, 301)
    }

    override fun startPreviewActivityClearTop(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        listType: Int,
        bean: VideoConfigureBean,
        isLandscape: Boolean,
        playEntranceType: HomeTab
    ) {
        // Delegates with isOpen fixed to false and isLandscape passed in the sync slot, so it ends
        // up under extra_is_landscape with CLEAR_TOP set.
        startMultiPreviewWithOptions(activity, deviceID, channelID, groupID, listType, false, bean, isLandscape, playEntranceType)
    }

    override fun startPreviewActivityWithSelection(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        listType: Int,
        selectedDeviceIndex: Int?,
        bean: VideoConfigureBean,
        isLandscape: Boolean,
        remindText: String?,
        playEntranceType: HomeTab
    ) {
        // This variant has no log line, so empty arrays are not read at index 0 here and reach
        // PreviewActivity as they are.
        val intent = Intent(activity, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        // selectedDeviceIndex is an Int?, which cannot use the primitive int overload. Kotlin
        // therefore picks the Serializable overload, so the receiver must read it with
        // getSerializableExtra, and a null value stays null.
        intent.putExtra("extra_selected_device_index", selectedDeviceIndex)
        intent.putExtra("extra_is_landscape", isLandscape)
        // remindText may be null; it is stored under its key either way.
        intent.putExtra("multi_preview_list_remind_text", remindText)
        activity.startActivityForResult(intent, 301)
    }

    override fun startPreviewActivityWithChannel(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        listType: Int,
        bean: VideoConfigureBean,
        isLandscape: Boolean,
        playEntranceType: HomeTab,
        deviceId: Long,
        channelId: Int,
        mode: Int
    ) {
        // Has the same index-0 precondition as the other logged preview launches.
        TPLog.d(PreviewActivity.TAG, "startPreviewActivityClearTop ### deviceID = ${deviceID[0]}; channelID = ${channelID[0]}; listType = $listType")
        val intent = Intent(activity, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_is_landscape", isLandscape)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        // The channel_* trio uses the same keys as the playback variants.
        intent.putExtra("channel_device_id", deviceId)
        intent.putExtra("channel_channel_id", channelId)
        intent.putExtra("channel_list_type", mode)
        activity.startActivityForResult(intent, 301)
    }

    override fun setVideoMute(deviceID: String, channelID: Int, groupID: Int, isMute: Boolean) {
        // Forwards the four arguments unchanged to MotorManager.init; nothing is returned or
        // checked here.
        MotorManager.init(deviceID, channelID, groupID, isMute)
    }

    override fun setVolumeCallback(scope: CoroutineScope, value: Int, callback: (Int) -> Unit, tag: String) {
        // PlayCompletionCallback forwards every finish result, so callback receives whatever code
        // zoom reports on finish.
        MotorManager.zoom(scope, value, PlayCompletionCallback(callback), tag)
    }

    override fun savePresetList(
        deviceID: String,
        channelID: Int,
        presetList: ArrayList<PresetBean>
    ) {
        // Stores the list in PresetManager's single instance, keyed by deviceID and channelID;
        // getPresetBeans reads from that same instance.
        PresetManager.getInstance().savePresets(deviceID, channelID, presetList)
    }

    override fun moveMotorByJoystick(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        groupID: Int,
        direction: JoyStick.Direction?,
        isPressed: Boolean,
        requestBean: MotorRequestBean,
        callback: (Int) -> Unit
    ) {
        // The status is looked up on every joystick event, so panLimit follows the device's
        // current state.
        val deviceInfo = ServiceLocator.deviceInfoServiceForPlay
            .getPtzMoveStatus(deviceID, channelID, groupID)
        // When the device is cloud-connected, panLimit is streamType divided by 7 in float
        // arithmetic; otherwise it is 0f. For example, streamType 7 gives 1.0 and streamType 3
        // gives about 0.43.
        val panLimit = if (deviceInfo.isCloudConnected) {
            deviceInfo.streamType.toFloat() / 7.toFloat()
        } else {
            0f
        }
        // PlayFinishCallback passes every finish result to callback, -1 included.
        MotorManager.moveJoystick(
            scope, direction, isPressed, panLimit, PlayFinishCallback(callback)
        )
    }

    override fun updateEntranceType(listType: Int, entranceType: HomeTab) {
        // Hands listType and entranceType to the device list service, which refreshes the list for
        // that tab.
        ServiceLocator.deviceListService.refreshDeviceListByTab(listType, entranceType)
    }

    override fun getPresetBeans(): ArrayList<PresetBean> {
        // Returns presetList from the same PresetManager instance that savePresetList writes to.
        return PresetManager.getInstance().presetList
    }

    override fun notifyFragmentVisibility(fragment: Fragment?, isOpen: Boolean) {
        // as? turns a null fragment, or any Fragment that is not a PreviewMotorFragment, into
        // null, so the call is skipped without error.
        val motor = fragment as? PreviewMotorFragment
        motor?.setCloudVisible(isOpen)
    }

    override fun refreshFragment(fragment: Fragment?) {
        val motor = fragment as? PreviewMotorFragment
        // Always passes true, so this method only enables presets. It follows the same cast rule
        // as notifyFragmentVisibility.
        motor?.setPresetEnabled(true)
    }

    override fun openPlaybackFragment(
        fragment: Fragment?,
        indexListener: IndexListener?,
        joyStickListener: JoyStickListener?,
        playerCallback: PlayerCallback?
    ) {
        val motor = fragment as? PreviewMotorFragment
        // bindControllers takes the joystick listener first, then the index listener, then
        // playerCallback, which is not the order of this method's parameters.
        motor?.bindControllers(joyStickListener, indexListener, playerCallback)
    }

    override fun requestDeviceState(scope: CoroutineScope, callback: (Int) -> Unit) {
        // PlayFailureCallback calls back only when stop finishes with -1, and then with -1; any
        // other result never reaches callback.
        MotorManager.stop(scope, PlayFailureCallback(callback))
    }

    override fun startPreviewActivity(
        activity: Activity,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        position: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        // Has the same index-0 precondition as the other logged launches.
        TPLog.d(PreviewActivity.TAG, "startPreviewActivity deviceID = ${deviceID[0]}; channelID = ${channelID[0]}; listType = $position")
        val intent = Intent(activity, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", position)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        activity.startActivityForResult(intent, 301)
    }

    override fun startPreviewActivity(
        fragment: Fragment,
        deviceID: Array<String>,
        channelID: IntArray,
        groupID: Array<String>,
        position: Int,
        bean: VideoConfigureBean,
        playEntranceType: HomeTab
    ) {
        TPLog.d(PreviewActivity.TAG, "startPreviewActivity deviceID = ${deviceID[0]}; channelID = ${channelID[0]}; listType = $position")
        // The fragment must be attached, because its activity supplies the Intent's context.
        val intent = Intent(fragment.activity, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", deviceID)
        intent.putExtra("extra_channel_id", channelID)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("extra_list_type", position)
        intent.putExtra("extra_video_config", bean)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        // Because the launch goes through the fragment, the result for code 301 goes to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 301)
    }
}
