/*
 * Adds a preset for a device channel, either locally or through the remote playback service, then
 * renames the captured file at oldSrc to the preset's URL and posts a result code to
 * presetResultLiveData. On the remote path it also inserts the new preset into the PresetManager
 * list and saves that list. When the device is cloud-connected, the insertion keeps the list in
 * ascending ID order.
 */
package app.nortatro

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayimplement.PresetManager

import java.io.File

suspend fun PreviewBaseViewModel.devReqAddPreset(
    isLocalVideo:Boolean,
    deviceId: String,
    channelId: Int,
    presetName: String,
    brush: Int,
    points: Long,
    orderIndex: Int,
    windowIndex: Int,
    oldSrc: String,
    index: Int
) {
        if (isLocalVideo) {
            // result.first is the error code, and 0 means success. Any other code skips the file
            // handling and is posted as is.
            val result = addLocalPreset(deviceId, channelId, presetName, -1, brush, points, orderIndex)
            if (result.first == 0) {
                val presetId = result.second.id?.toIntSafe()
                // If the id is null or toIntSafe gives null, the run branch posts -1 and returns,
                // so no success code follows.
                presetId?.let {
                    val newPresetFile = File(oldSrc)
                    // The boolean from renameTo is ignored, so presetSaved(index) runs whether or
                    // not the file moved.
                    newPresetFile.renameTo(
                        File(IPCPlayerManager.getPresetUrl(deviceId, channelId, presetId))
                    )
                    presetSaved(index)
                } ?: run {
                    presetResultLiveData.postValue(-1)
                    return
                }
            }
            presetResultLiveData.postValue(result.first)
        } else {
            val result = playbackService.addPresetRemote(deviceId, channelId, windowIndex, presetName)
            if (result.first == 0) {
                val presetId = result.second.id?.toIntSafe()
                presetId?.let {
                    val newPresetFile = File(oldSrc)
                    newPresetFile.renameTo(
                        File(IPCPlayerManager.getPresetUrl(deviceId, channelId, presetId))
                    )
                    //IPC添加预置点
                    val bean = PresetBean(presetName, presetId)
                    val ipcSetting = PresetManager.getInstance().presets
                    //预置点列表按ID升序排列
                    if (getDeviceBean(deviceId, channelId, windowIndex).isCloudConnected()) {
                        // This scan finds the first preset whose ID is greater than the new one.
                        // For example, IDs [1,3,7] with new ID 5 give insertIndex 2, which yields
                        // [1,3,5,7].
                        var insertIndex = -1
                        val it: Iterator<PresetBean> = ipcSetting.iterator()
                        var i = 0
                        while (it.hasNext()) {
                            if (presetId < it.next().presetID) {
                                insertIndex = i
                                break
                            }
                            i++
                        }
                        // If no ID is greater, the index becomes size and the preset is appended.
                        if (insertIndex == -1)
                            insertIndex = ipcSetting.size
                        ipcSetting.add(insertIndex, bean)
                    } else {
                        // Without a cloud connection, the preset is appended regardless of ID
                        // order.
                        ipcSetting.add(bean)
                    }
                    PresetManager.getInstance().savePresets(deviceId, channelId, ipcSetting)
                } ?: run {
                    presetResultLiveData.postValue(-1)
                    return
                }
            }
            presetResultLiveData.postValue(result.first)
        }
    }
