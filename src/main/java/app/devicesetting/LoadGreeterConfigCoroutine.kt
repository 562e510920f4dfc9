/*
 * Loads a channel's greeter settings. It clears the shared greeter file list, then starts three
 * requests in parallel on the IO dispatcher: the combined greeter config read, the device preload,
 * and the user-defined audio list read. Results are awaited in that fixed order. The first nonzero
 * code from the first two is reported at once; otherwise the audio list's code is the final
 * result. The audio list step fills GreeterConfig with files parsed from the device reply and
 * rebuilds its direction list. onRequest fires before any work, and onResponse fires once per call
 * with an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterUsrDef
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqUsrDefList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioUsrDefListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterUsrDef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.LoadGreeterConfigCoroutine(
    callback: ResponseHandler<Unit>,
    channelId: Int,
    deviceId: String,
    listType: Int,
    isFromAudio: Boolean,
) {
    callback.onRequest()
    // Cleared before the parallel requests start so the audio list step appends to an empty list
    // rather than to files from an earlier load.
    GreeterConfig.getInstance().greeterConfig.allGreeterFiles.clear()
    // Setting keys use a one-based channel number: channelId 0 gives "chn1_greeter_ctrl", and any
    // negative id also maps to chn1.
    val realChannelId = if (channelId < 0) 1 else channelId + 1
    val greeterCtrlSettingKey = "chn" + realChannelId + "_greeter_ctrl"
    val greeterMuteSettingKey = "chn" + realChannelId + "_greeter_mute"
    val greeterAudioSettingKey = "chn" + realChannelId + "_greeter_audio"
    val greeterLineSettingKey = "chn" + realChannelId + "_greeter_line"
    val greeterPlanSettingKey = "chn" + realChannelId + "_greeter_plan"

    // This deferred yields the combined config call's code, which is awaited first.
    val configAsync = async(Dispatchers.IO) {
        // The channel's alarm audio capability (how many own recordings it keeps) is read first.
        DeviceSettingManagerImpl.loadAlarmAudioTypeCapability(deviceId, channelId, listType)
        SettingAudioManagerImp.greeterConfigCombineCoroutine(
            greeterCtrlSettingKey,
            greeterMuteSettingKey,
            greeterAudioSettingKey,
            greeterLineSettingKey,
            greeterPlanSettingKey,
            deviceId,
            channelId,
            listType,
            isFromAudio
        )
    }
    val predNamesAsync = async(Dispatchers.IO) {
        SettingAudioManagerImp.greeterDevPreLoadCoroutine(isFromAudio, deviceId, channelId, listType)
    }
    // Both branches parse the same key shape and differ only in the request sent and where the
    // file maps sit in the reply. isFromAudio reads audioLib.audioLibUsrDef; otherwise
    // greeter.greeterUsrDef is read.
    val audioListAsync = async(Dispatchers.IO) {
        if (isFromAudio) {
            val usrDefAudio = ReqUsrDefList()
            val devResp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, usrDefAudio, true)
            if (devResp.error == 0) {
                val respAudioUsrDefListBean = TPGson.fromJson(devResp.data, RespAudioUsrDefListBean::class.java)
                val usrDefMaps = respAudioUsrDefListBean?.audioLib?.audioLibUsrDef
                if (usrDefMaps != null) {
                    val mAudioList = ArrayList<GreeterFile>()
                    for (usrDefMap in usrDefMaps) {
                        for (usrDefEntry in usrDefMap.entries) {
                            // Only the first "file_" key in each map is used: the break below
                            // leaves the map after it, whether parsing succeeded or not.
                            if (usrDefEntry.key.startsWith("file_")) {
                                try {
                                    val id = usrDefEntry.key.substring(5)
                                    // Only entries with a numeric suffix are accepted
                                    val fileId = Integer.parseInt(id)
                                    val file = usrDefEntry.value
                                    // A missing dir defaults to 1. A non-numeric dir throws
                                    // NumberFormatException and drops the entry through the catch
                                    // below.
                                    val index = file.dir?.let { Integer.parseInt(it) } ?: 1
                                    // id and name are decoded from UTF-8 and become empty strings
                                    // when absent.
                                    val fileName = file.id?.decodeToUTF8() ?: ""
                                    val fileNameJr = file.name?.decodeToUTF8() ?: ""
                                    val greeterFile = GreeterFile(2, index, fileName, fileNameJr)
                                    mAudioList.add(greeterFile)
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                                break
                            }
                        }
                    }
                    // Files are added and the direction list rebuilt only when the reply held a
                    // file map list. A reply without one leaves the cleared list empty.
                    val config = GreeterConfig.getInstance().greeterConfig
                    config.addGreeterFiles(mAudioList)
                    config.initDirectionList()
                }
            }
            // The device code is returned even if parsing found no files, so 0 can come back with
            // nothing added.
            return@async devResp.error
        } else {
            val greeter = ReqGreeterUsrDef.Greeter()
            val req = ReqGreeterUsrDef(greeter)
            val devResp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, req, true)
            if (devResp.error == 0) {
                val respGreeterUsrDef = TPGson.fromJson(devResp.data, RespGreeterUsrDef::class.java)
                val usrDefMaps = respGreeterUsrDef?.greeter?.greeterUsrDef
                if (usrDefMaps != null) {
                    val mAudioList = ArrayList<GreeterFile>()
                    for (usrDefMap in usrDefMaps) {
                        for (usrDefEntry in usrDefMap.entries) {
                            if (usrDefEntry.key.startsWith("file_")) {
                                // Same parsing as the audio branch, applied to the greeter reply.
                                try {
                                    val id = usrDefEntry.key.substring(5)
                                    // Only entries with a numeric suffix are accepted
                                    val fileId = Integer.parseInt(id)
                                    val file = usrDefEntry.value
                                    val index = file.dir?.let { Integer.parseInt(it) } ?: 1
                                    val fileName = file.id?.decodeToUTF8() ?: ""
                                    val fileNameJr = file.name?.decodeToUTF8() ?: ""
                                    val greeterFile = GreeterFile(2, index, fileName, fileNameJr)
                                    mAudioList.add(greeterFile)
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                                break
                            }
                        }
                    }
                    val config = GreeterConfig.getInstance().greeterConfig
                    config.addGreeterFiles(mAudioList)
                    config.initDirectionList()
                }
            }
            return@async devResp.error
        }
    }
    // On a nonzero code here the other deferreds are not awaited before returning.
    val configResult = configAsync.await()
    if (configResult != 0) {
        callback.onResponse(configResult, Unit, "")
        return
    }
    val predResult = predNamesAsync.await()
    if (predResult != 0) {
        callback.onResponse(predResult, Unit, "")
        return
    }
    // Reached only when both earlier codes are 0. With codes 0, 0 and -5 the callback receives -5.
    val audioListResult = audioListAsync.await()

    callback.onResponse(audioListResult, Unit, "")
}
