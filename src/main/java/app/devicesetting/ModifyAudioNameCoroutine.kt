/*
 * Renames one user-defined audio file on the device, then mirrors the new name into the matching
 * locally cached entry. The return value is the device request's error code. The cache is updated
 * only when that code is 0. Only the first entry with a matching id is changed, and when none
 * matches nothing local changes.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterModifyAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ModifyUsrDefAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterModifyUsrDef
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmDo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

suspend fun ModifyAudioNameCoroutine(
    isFromAudio: Boolean,
    audioId: Int,
    audioName: String,
    deviceId: String,
    channelId: Int,
    listType: Int,
): Int {
    // The greeter path sends the name as given and matches GreeterConfig files by the id's string
    // form.
    if (isFromAudio) {
        val fileIdList = ArrayList<String>(1)
        fileIdList.add(audioId.toString())
        val fileNameList = ArrayList<String>(1)
        fileNameList.add(audioName)
        val modifyUsrDefAudio = GreeterModifyAudio(fileIdList, fileNameList)
        val req = ReqGreeterModifyUsrDef(ReqGreeterModifyUsrDef.Greeter(modifyUsrDefAudio))
        val devResp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, req, true)
        // The local copy is touched only after the device accepted the rename.
        if (devResp.error == 0) {
            var modifyGreeterFile: GreeterFile? = null
            val files = GreeterConfig.getInstance().greeterConfig.allGreeterFiles
            for (file in files) {
                if (file.id == audioId.toString()) {
                    modifyGreeterFile = file
                    break
                }
            }
            modifyGreeterFile?.name = audioName
        }
        return devResp.error
    } else {
        val fileIdList = ArrayList<String>(1)
        fileIdList.add(audioId.toString())
        val fileNameList = ArrayList<String>(1)
        // The alarm-audio path sends the name URI-encoded but stores the plain name in the cached
        // bean below.
        fileNameList.add(audioName.uriEncodeFromUTF8())
        val modifyUsrDefAudio = ModifyUsrDefAudio(fileIdList, fileNameList)
        val req = UsrDefAudioAlarmDo(UsrDefAudioAlarmBean(modifyAudio = modifyUsrDefAudio))
        val devResp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, req, true)
        if (devResp.error == 0) {
            var modifyDefAudio: UserDefineAudioBean? = null
            // A null cache list leaves nothing to update; the device code is still returned.
            val files = SettingManagerContext.getUserDefineAudioBeans()
            if (files != null) {
                for (defAudio in files) {
                    if (defAudio.audioID == audioId) {
                        modifyDefAudio = defAudio
                        break
                    }
                }
            }
            modifyDefAudio?.audioName = audioName
        }
        return devResp.error
    }
}
