package app.devicesetting

import app.device.callback.StatusListener
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageNameBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqWirelessGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StorageAssistantInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WirelessGetRes
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.filter.codes.ServiceLocator
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerDo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiVersionCurrentConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiVersionParams
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMultiVersionConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ResMultiVersionConfigBean

object DeviceSettingManagerImpl {
    /** The device (or channel) as the setting screens see it, from the device-info service. */
    fun getDeviceSettingById(deviceId: Long, channelId: Int, listType: Int): DeviceForSetting =
        ServiceLocator.getDevInfoForSetting().findDeviceForSettingById(deviceId, channelId, listType)

    /**
     * Formats the device's storage named diskName (harddisk_manage "do" with the disk): the
     * callback hears the start, then the device's answer on the main thread.
     */
    fun setChannelName(
        scope: CoroutineScope, devId: String, channel: Int, diskName: String, listType: Int, callback: RequestCallback2
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                devId, channel, listType, HardDiskManagerDo(HardDiskManage(mDeviceID = diskName))
            )
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }

    /**
     * Reads the channel's cloud-storage upload plan (cloud_storage "get" of its
     * chn1_cstg_upload_plan entry): the listener hears the start, then the device's error code on
     * the main thread.
     */
    fun requestUpgradeInfo(
        scope: CoroutineScope, devId: String, channel: Int, listType: Int, listener: StatusListener
    ) {
        listener.onLoading()
        scope.launch(Dispatchers.IO) {
            val name = TPDeviceInfoStorageContext.buildMultiSensorName(
                devId, channel, listType, false, "chn1_cstg_upload_plan"
            )
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                devId, channel, listType, CloudStorageGetBean(CloudStorageNameBean(name))
            )
            withContext(Dispatchers.Main) {
                listener.onFinish(response.error)
            }
        }
    }

    suspend fun setTargetTrackDisplayCont(
        devId: String, channel: Int, subChannel: Int, set: TargetTrackSet, callback: (Int) -> Unit
    ) {
        SettingManagerContext.setTargetTrackDisplay(
            devId, channel, subChannel, set
        ).let { cloudResponse ->
            withContext(Dispatchers.Main) {
                callback(cloudResponse.error)
            }
        }
    }

    /**
     * Returns the raw device response without switching threads, so callers handle it on their own
     * dispatcher.
     */
    suspend fun lowPowerStatusCont(devId: String, channel: Int, subChannel: Int, get: LowPowerGet) =
        TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, subChannel, get)

    suspend fun cloudThirdPartyShopLinkCont(productObject: JSONObject): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/discovery/getThirdPartyShopLink",
            "getThirdPartyShopLink",
            productObject.toString(),
            "service.shoppingCloud"
        )
    }

    suspend fun authenticateCont(
        devId: String,
        channel: Int,
        subChannel: Int,
        password: String,
        loginFlag: Boolean,
        callback: DevCallback
    ) {
        SettingManagerContext.authenticate(
            devId,
            channel,
            subChannel,
            password,
            loginFlag
        )
            .let { error ->
                withContext(Dispatchers.Main) {
                    // The response carries only the authentication error code. Its data is an
                    // empty string.
                    callback.onResponse(DevResponse(error, ""))
                }
            }
    }

    suspend fun extraLongStorageCont(
        devId: String,
        channel: Int,
        subChannel: Int,
        callback: (Int) -> Unit
    ) {
        //获取ExtraLongStorage信息
        val requestParams = HardDiskManagerInfoGet(
            hardDiskManage = HardDiskManage(
                keyList = listOf(*arrayOf("extra_long_storage"))
            )
        )
        TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            channel,
            subChannel,
            requestParams
        ).let { devResponse ->
            if (devResponse.error == 0) {
                // Storage info is saved only when the reply parses and has an extraLongStorage
                // section. If it doesn't, nothing is stored, yet the callback can still receive 0.
                TPGson.fromJson(devResponse.data, StorageAssistantInfo::class.java)?.hardDiskManage?.extraLongStorage?.let { extraLongStorage ->
                    SettingManagerContext.setExtraLongStorageInfo(
                        ExtraLongStorageInfo(
                            extraLongStorage.isEnabled(),
                            extraLongStorage.getExtraLongStorageType()
                        )
                    )
                }
            }
            // Runs whether or not the request succeeded, so the callback gets the device error
            // code even when nothing was stored.
            withContext(Dispatchers.Main) {
                callback(devResponse.error)
            }
        }
    }

    suspend fun wlanHost2gSsidCont(devId: Long, channel: Int, listener: DevResponseListener) {
        val deviceForCover = getDeviceSettingById(devId, channel, -1)
        val reqWirelessGet = ReqWirelessGet(CommonGetBean(listOf(*arrayOf("wlan_host_2g"))))
        var ssid = ""
        // The request uses the device ID from the looked-up setting, with -1 in the channel slot
        // and the caller's channel in the sub-channel slot.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceForCover.getDevID(),
            -1,
            channel,
            reqWirelessGet, false
        )
        // ssid stays empty when the request fails or the reply has no wlan_host_2g SSID. The
        // listener still gets the full response in every case.
        if (response.error == 0) {
            val wirelessGetRes = TPGson.fromJson(response.data, WirelessGetRes::class.java)
            wirelessGetRes?.wirelessRes?.wlanHost2g?.ssid?.let {
                ssid = it.decodeToUTF8()
            }
        }
        withContext(Dispatchers.Main) {
            listener.onResult(response, ssid)
        }
    }

    class ResponseForwardCallback(private val handler: ResponseHandler<Unit>) :
        (DevResponse) -> Unit {
        /**
         * Lets an instance be passed where a DevResponse function is expected. Only the error code
         * is forwarded, with Unit and an empty message.
         */
        override fun invoke(p1: DevResponse) = onResponse(p1)

        fun onResponse(response: DevResponse) = handler.onResponse(response.error, Unit, "")
    }

    /**
     * Sends the versions of the app configs held now and hands the cloud's answer on: the configs
     * that have a newer version, each with the URL of its file. A failed request gives its error
     * code and an empty list.
     */
    fun applyMultiVersionConfigs(
        scope: CoroutineScope,
        currentConfigs: ArrayList<MultiVersionCurrentConfig>,
        callback: suspend (Int, ResMultiVersionConfigBean) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            val context = BaseApplication.getApp()
            val params = MultiVersionParams(
                TPAppsUtils.getAppPackageName(context),
                "Android",
                TPAppsUtils.getAppVersionCode(context),
                ServiceLocator.getAccountService().getAccountId(),
                currentConfigs
            )
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/appConfig/v1/",
                "getMultiVersionConfig",
                TPGson.toJson(ReqMultiVersionConfigBean(params))
            )
            val bean = if (result.first == 0) TPGson.fromJson(result.second, ResMultiVersionConfigBean::class.java) else null
            callback(result.first, bean ?: ResMultiVersionConfigBean())
        }
    }
}
