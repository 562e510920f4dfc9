/*
 * Handles a device's storage-info response. Negative codes finish the listener at once. Otherwise
 * the JSON payload is parsed, and the hard-disk or SD section is chosen by whether the device
 * supports the hard-disk manager. A disk list longer than 32 finishes with -1. Otherwise the disk
 * info goes to DeviceSettingManagerImpl, and the loop-recording flags are saved before finishing
 * with the response's code. onLoading is forwarded directly.
 */
package app.devicesetting

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StorageAssistantInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class StorageInfoResponseCallback(
    private val statusListener: StatusListener,
    private val deviceRef: kotlin.jvm.internal.Ref.ObjectRef<DeviceForSetting>,
    private val channelCount: Int,
    private val deviceId: String,
    private val listener: Int,
) : LoadCallback {

    override fun onLoading() {
        statusListener.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error < 0) {
            statusListener.onFinish(response.error)
        } else {
            // Multi-channel devices pass the channel count and others pass -1; for example,
            // channelCount 4 without multi-channel support sends -1.
            val channelNumber = if (deviceRef.element.isSupportMultiChannelRule) channelCount else -1
            if (deviceRef.element.isSupportHardDiskManager) {
                // A null parse result makes every later field null, so the size check is skipped
                // and null disk info is stored.
                val storageInfo = TPGson.fromJson(response.data, StorageAssistantInfo::class.java)
                val hardDiskInfo = storageInfo?.hardDiskManage?.hardDiskInfo
                val hardDiskStatus = hardDiskInfo?.size
                // For example, 33 entries finishes with -1 and skips the update, while 32 entries
                // or a null list proceeds.
                if (hardDiskStatus != null && hardDiskStatus > 32) {
                    statusListener.onFinish(-1)
                } else {
                    app.devicesetting.DeviceSettingManagerImpl.updateHardDiskStatus(
                        deviceId,
                        channelNumber,
                        listener,
                        hardDiskInfo
                    )

                    val isVideoLoopMode: Boolean
                    val isPictureLoopMode: Boolean
                    // With SD quota support, the video and picture loops come from separate
                    // fields; otherwise a single loop field sets one flag.
                    if (deviceRef.element.isSupportSdQuota) {
                        // Only the exact string "on" counts as enabled, so a missing field reads
                        // as false.
                        isVideoLoopMode = (storageInfo?.hardDiskManage?.hardDisk?.videoLoop == "on")
                        isPictureLoopMode = (storageInfo?.hardDiskManage?.hardDisk?.pictureLoop == "on")
                        // the channel argument keeps its default value
                        SettingManagerContext.setVideoLoopEnabled(isVideoLoopMode, deviceId, listType = listener)
                        SettingManagerContext.setPictureLoopEnabled(isPictureLoopMode, deviceId, listType = listener)
                    } else {
                        isVideoLoopMode = (storageInfo?.hardDiskManage?.hardDisk?.loop == "on")
                        SettingManagerContext.setLoopEnabled(isVideoLoopMode, deviceId, listener)
                    }
                    // Only non-negative codes reach here, and the listener gets the original code
                    // rather than 0.
                    statusListener.onFinish(response.error)
                }
            } else {
                val storageInfo = TPGson.fromJson(response.data, StorageAssistantInfo::class.java)
                val hardDiskInfo = storageInfo?.sdManage?.sdInfo
                val hardDiskStatus = hardDiskInfo?.size
                // The same 32-entry limit as in the hard-disk branch applies here.
                if (hardDiskStatus != null && hardDiskStatus > 32) {
                    statusListener.onFinish(-1)
                } else {
                    app.devicesetting.DeviceSettingManagerImpl.updateHardDiskStatus(
                        deviceId,
                        channelNumber,
                        listener,
                        hardDiskInfo
                    )
                    val isVideoLoopMode = (storageInfo?.sdManage?.sd?.loop == "on")
                    SettingManagerContext.setLoopEnabled(isVideoLoopMode, deviceId, listener)
                    statusListener.onFinish(response.error)
                }
            }
        }
    }

}
