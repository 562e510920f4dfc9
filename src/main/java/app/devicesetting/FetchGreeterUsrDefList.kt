/*
 * Fetches the device's user-defined greeter audio list and stores it through
 * SettingAudioManagerImp.updateGreeterFiles. invoke picks one of two request and response shapes
 * by isAudioLib and sends the request via TPDeviceInfoStorageContext.sendDeviceRequest. When the
 * error is 0, it parses the JSON data with TPGson. Each entry of the parsed list is a map, and the
 * first key in it that starts with "file_" becomes a GreeterFile. The collected list is passed on
 * in one call, and the device error code is returned from both branches whatever the parse
 * produced.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterUsrDef
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqUsrDefList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioUsrDefListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterUsrDef

internal class FetchGreeterUsrDefList(
    private val isAudioLib: Boolean,
    private val deviceID: String,
    private val channelID: Int,
    private val devOpt: Int
) {

    /**
     * Only an error code of 0 leads to parsing; the code is returned as is to the caller.
     */
    operator fun invoke(): Int {
        if (isAudioLib) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID,
                channelID,
                devOpt,
                ReqUsrDefList(),
                true
            )
            // A nonzero error skips parsing entirely, so updateGreeterFiles is not called at all.
            if (response.error == 0) {
                // If fromJson yields null, or audioLib or audioLibUsrDef is null, the let chain
                // stops and nothing is stored; an empty audioLibUsrDef still stores an empty list.
                TPGson.fromJson(response.data, RespAudioUsrDefListBean::class.java)?.let { respBean ->
                    respBean.audioLib?.let { respAudioLib ->
                        respAudioLib.audioLibUsrDef?.let { audioLibUsrDef ->
                            val files = mutableListOf<GreeterFile>()
                            audioLibUsrDef.forEach { any ->
                                // only the first "file_" entry of each map is taken
                                for ((key, value) in any) {
                                    if (key.startsWith("file_")) {
                                        try {
                                            // the suffix must be numeric, the index itself is not used
                                            val fileID = key.substring("file_".length).toInt()
                                            // dir defaults to 1 when absent; a non-numeric dir
                                            // also throws NumberFormatException, which is caught
                                            // below and drops the whole entry.
                                            val type = value.dir?.toInt() ?: 1
                                            val md5 = value.id?.decodeToUTF8() ?: ""
                                            val audioName = value.name?.decodeToUTF8() ?: ""
                                            // Example: {"file_3": {dir: "2", id, name}} adds
                                            // GreeterFile(2, 2, decoded id, decoded name); the
                                            // leading 2 is the same for every file here.
                                            files.add(
                                                GreeterFile(
                                                    2,
                                                    type,
                                                    md5,
                                                    audioName
                                                )
                                            )
                                            break
                                        } catch (nfe: NumberFormatException) {
                                            nfe.printStackTrace()
                                            // On a bad key suffix or dir, this break leaves the
                                            // map, so no later file_ key in it is tried and the
                                            // map adds no file.
                                            break
                                        }
                                    }

                                }
                            }
                            // Called once with the whole collected list, after every map has been
                            // walked.
                            SettingAudioManagerImp.updateGreeterFiles(files)
                        }
                    }
                }
            }
            return response.error

        } else {

            // Non-library devices send ReqGreeterUsrDef with a no-argument Greeter and read the
            // reply from greeter.greeterUsrDef instead of audioLib.audioLibUsrDef.
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID,
                channelID,
                devOpt,
                ReqGreeterUsrDef(ReqGreeterUsrDef.Greeter()),
                true
            )
            if (response.error == 0) {
                TPGson.fromJson(response.data, RespGreeterUsrDef::class.java)?.let { respBean ->
                    respBean.greeter?.let { greeter ->
                        greeter.greeterUsrDef?.let { usrDef ->
                            val files = mutableListOf<GreeterFile>()
                            // Key and dir handling mirrors the library branch, including the dir
                            // default of 1 and skipping a map on NumberFormatException.
                            usrDef.forEach { any ->
                                // only the first "file_" entry of each map is taken
                                for ((key, value) in any) {
                                    if (key.startsWith("file_")) {
                                        try {
                                            // the suffix must be numeric, the index itself is not used
                                            val fileID = key.substring("file_".length).toInt()
                                            val type = value.dir?.toInt() ?: 1
                                            val md5 = value.id?.decodeToUTF8() ?: ""
                                            val audioName = value.name?.decodeToUTF8() ?: ""
                                            files.add(
                                                GreeterFile(
                                                    2,
                                                    type,
                                                    md5,
                                                    audioName
                                                )
                                            )
                                            break
                                        } catch (nfe: NumberFormatException) {
                                            nfe.printStackTrace()
                                            break
                                        }
                                    }

                                }
                            }
                            SettingAudioManagerImp.updateGreeterFiles(files)
                        }
                    }

                }
            }
            return response.error
        }
    }
}
