package app.devicesetting

import callbacks.ResponseHandler
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingexportmodule.bean.ShopVoiceDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDevPreList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterDevPre
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioDevPreListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterDevPre
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmDo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioFileBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefListResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.device.callback.StatusListener

object SettingAudioManagerImp {
    class UserDefAudioListCallback(private val statusListener: StatusListener) : (DevResponse) -> Unit {
        override fun invoke(p1: DevResponse) {
            onAudioListResponse(p1)
        }

        private fun onAudioListResponse(result: DevResponse) {
            if (result.error == 0) {
                val audioListResp = TPGson.fromJson(result.data, UsrDefListResp::class.java)
                if (audioListResp != null && audioListResp.errorCode == 0) {
                    val usrDefAudio = audioListResp.usrDefAudioAlarm?.usrDefAudio
                    var fileBeanList: ArrayList<UserDefineAudioBean>? = null

                    if (usrDefAudio != null) {
                        fileBeanList = ArrayList<UserDefineAudioBean>().apply {
                            // Flattens the list of maps into one list, in map order and then value
                            // order within each map. The keys are dropped.
                            ArrayList<UsrDefAudioFileBean>().also { fileList ->
                                for (map in usrDefAudio) fileList.addAll(map.values)
                            }.forEach {
                                add(it.toUserDefineAudioBean())
                            }
                        }
                    }

                    // Passes null when the response has no usrDefAudio, rather than an empty list.
                    SettingManagerContext.updateUserDefineAudioList(fileBeanList)
                }
            }
            // Runs whether or not the body parsed, so a listener can get 0 even when the stored
            // list was left unchanged because errorCode was non-zero or the JSON did not parse.
            statusListener.onFinish(result.error)
        }
    }

    class TestAlarmErrorCallback(private val responseHandler: ResponseHandler<Unit>) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            // Every throwable maps to -1 with an empty message, so callers cannot tell causes
            // apart.
            onTestAlarmResponse(-1)
        }

        private fun onTestAlarmResponse(result: Int) {
            responseHandler.onResponse(result, Unit, "")
        }
    }

    class ShopVoiceListCallback(private val responseHandler: ResponseHandler<List<ShopVoiceDetailBean>>) : (Pair<Int, String>) -> Unit {
        override fun invoke(p1: Pair<Int, String>) {
            onShopVoiceListResponse(p1)
        }

        private fun onShopVoiceListResponse(result: Pair<Int, String>) {
            val fileBeanList =  ArrayList<ShopVoiceDetailBean>()
            if (result.first == 0) {
                // Expects a JSON array at the top level when the status is 0.
                val jsonArray = JsonParser().parse(result.second).asJsonArray
                val gsonBuilder = GsonBuilder().create()
                for (e in jsonArray) {
                    fileBeanList.add(gsonBuilder.fromJson(e, ShopVoiceDetailBean::class.java))
                }
            }
            // On a non-zero status the handler gets an empty list along with the message for that
            // code.
            responseHandler.onResponse(result.first, fileBeanList, TPNetworkContext.getErrorMessage(result.first))
        }
    }

    class FinishOnErrorCallback(private val statusListener: StatusListener) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            // Any throwable finishes with -1, which is separate from device error codes passed
            // through on success.
            statusListener.onFinish(-1)
        }
    }

    fun testUserDefAudioAlarmCoroutine(deviceId: String, channelID: Int, cipherTextVer: Int, usrDefAudioAlarmDo: UsrDefAudioAlarmDo): DevResponse =
        TPDeviceInfoStorageContext.sendDevRequest(deviceId, channelID, cipherTextVer, usrDefAudioAlarmDo, true)

    suspend fun devCloudShopVoiceListCoroutine(): Pair<Int, String> = TPNetworkContext.submitCloudRequestWithSubUrl(
        "https://voice.shop.example/discovery/doorbell/voiceList",
        "", "",
        "service.shoppingCloud",
        useJsonParams = true
    )

    fun greeterDevPreLoadCoroutine(isAudioLib: Boolean, devID: String, channelId: Int, cipherTextVer: Int): Int {
        if (isAudioLib) {
            val result1 = TPDeviceInfoStorageContext.sendDevRequest(devID, channelId, cipherTextVer, ReqDevPreList(), true)
            if (result1.error == 0) {
                val resp = TPGson.fromJson(result1.data, RespAudioDevPreListBean::class.java)
                if (resp?.audioLib != null) {
                    val devPre = resp.audioLib!!.audioLibDevPre
                    if (devPre != null) {
                        val newList = ArrayList<GreeterFile>()
                        for (map in devPre) {
                            // Only the first "file_" entry of each map is taken
                            for (entry in map.entries) {
                                if (entry.key.startsWith("file_")) {
                                    try {
                                        val data = entry.value
                                        // Rejects keys whose suffix is not a number
                                        entry.key.substring(5).toInt()
                                        newList.add(GreeterFile(
                                            3,
                                            data.dir?.toInt() ?: 1,
                                            data.id?.decodeToUTF8() ?: "",
                                            data.name?.decodeToUTF8() ?: "",
                                        ))
                                        break
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                        // A key with a non-numeric suffix also ends the scan of
                                        // this map, so a later valid "file_" entry in the same map
                                        // adds nothing.
                                        break
                                    }
                                }
                            }
                        }
                        val config = GreeterConfig.getInstance().greeterConfig
                        config.addGreeterFiles(newList)
                        config.initDirectionList()
                    }
                }
            }
            // The audio-library path returns here. The stored greeterFiles and the greeter request
            // below are only used when isAudioLib is false.
            return result1.error
        }
        GreeterConfig.getInstance().also {
            // Stored files are added before the device request and stay even if that request
            // fails.
            it.greeterConfig.addGreeterFiles(it.greeterFiles)
            it.greeterConfig.initDirectionList()
        }
        val greeter = ReqGreeterDevPre.Greeter()
        val reqGreeterDevPre = ReqGreeterDevPre(greeter)
        val result2 = TPDeviceInfoStorageContext.sendDevRequest(devID, channelId, cipherTextVer, reqGreeterDevPre, true)
        if (result2.error == 0) {
            val resp = TPGson.fromJson(result2.data, RespGreeterDevPre::class.java)
            if (resp?.greeter != null) {
                val devPre = resp.greeter!!.greeterDevPre
                if (devPre != null) {
                    val newList = ArrayList<GreeterFile>()
                    for (map in devPre) {
                        // Only the first "file_" entry of each map is taken
                        for (entry in map.entries) {
                            if (entry.key.startsWith("file_")) {
                                try {
                                    val data = entry.value
                                    // Rejects keys whose suffix is not a number
                                    entry.key.substring(5).toInt()
                                    newList.add(GreeterFile(
                                        3,
                                        data.dir?.toInt() ?: 1,
                                        data.id?.decodeToUTF8() ?: "",
                                        data.name?.decodeToUTF8() ?: "",
                                    ))
                                    break
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                    break
                                }
                            }
                        }
                    }
                    val config = GreeterConfig.getInstance().greeterConfig
                    // Inserts at index 0, so device presets come before the stored files added
                    // above.
                    config.allGreeterFiles.addAll(0, newList)
                    config.initDirectionList()
                }
            }
        }
        // Returns the transport error only. A body that fails to parse still returns 0 and leaves
        // allGreeterFiles holding only the stored files.
        return result2.error
    }

    fun greeterConfigCombineCoroutine(greeterEn: String, normalAlarmId: String, leaveMsgId: String, preRingId: String, nightModeId: String, devID: String, channelID: Int, cipherTextVer: Int, readStoredData: Boolean): Int {
        // The five ids are sent in this order. fillGreeterBean gets the same ids to find each
        // entry in the response.
        val greeterId = ArrayList<String>().apply {
            add(greeterEn)
            add(normalAlarmId)
            add(leaveMsgId)
            add(preRingId)
            add(nightModeId)
        }
        val reqGreeterConfig = ReqGreeterConfig(ReqGreeterConfig.Greeter(greeterId))
        val result = TPDeviceInfoStorageContext.sendDevRequest(devID, channelID, cipherTextVer, reqGreeterConfig, true)
        if (result.error == 0) {
            // If the body does not parse, nothing is updated but result.error (0) is still
            // returned.
            TPGson.fromJson(result.data, RespGreeterConfig::class.java)?.let {
                if (it.greeter != null) {
                    val greeterConfig = GreeterConfig.getInstance().greeterConfig
                    fillGreeterBean(greeterConfig, it.greeter!!, readStoredData, greeterEn, normalAlarmId, leaveMsgId, preRingId, nightModeId)
                    // Enabled only when the greeterEn entry exists and its enabled is exactly
                    // "on". A missing entry stores false for this channelID.
                    GreeterConfig.getInstance().enabledStates.put(channelID, it.greeter!![greeterEn]?.enabled == "on")
                }
            }
        }
        return result.error
    }
}
