/*
 * TPUrlManager sits between a native URL store and the cloud requests that fill it. Its first use
 * loads the native libraries. initDatabase creates the native handle that every later native call
 * takes, so it has to run first; until then handle stays at -1. requestAllServiceUrl fetches every
 * service URL from serverUrl, writes the result to the native store and hands it to the callback.
 * reportDeviceRelations reads the stored info and reports the account's devices to the relay
 * location service in batches. It then passes each batch's cluster assignments and addresses, with
 * the account token, to updateUrlInfoForPipeManager.
 */
package com.jaltatia.tpurlmanager

import android.annotation.SuppressLint
import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.bean.RelayClusterAddressBean
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpurlmanager.bean.RelayClusterAddress
import com.jaltatia.tpurlmanager.bean.RelayDeviceInfo
import app.common.DeviceTypeNames
import org.json.JSONArray
import org.json.JSONObject
import serviceurl.ServiceUrlManager
import serviceurl.UrlInfoCallback
import serviceurl.UrlInfoObserver

object TPUrlManager {

    /**
     * This runs on the object's first access, and a missing library makes that access throw
     * UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("urlmanager")
    }

    // native 层实例句柄
    private var handle: Long = -1

    private external fun setupDBInfo(
        dbPath: String,
        handle: Long
    ): Int

    private external fun init(): Long

    private external fun getUrlInfo(handle: Long): ServiceUrlInfo

    private external fun updateServiceUrl(
        serviceUrlInfo: ServiceUrlInfo,
        handle: Long
    ): Int

    private external fun updateUrlInfoForPipeManager(
        token: String,
        serviceUrlInfo: ServiceUrlInfo,
        relayDeviceInfoArray: Array<RelayDeviceInfo>,
        RelayClusterAddressArray: Array<RelayClusterAddress>,
    )

    /**
     * This reads through handle, so it depends on initDatabase having run.
     */
    fun getCurrentUrlInfo(): ServiceUrlInfo? {
        return getUrlInfo(handle)
    }

    /** The relay location service's address until the cloud names one: the cloud address setting. */
    fun getDefaultRelayLocationUrl(): String = CloudServerSetting.baseUrl()

    /**
     * This must come before any call that uses handle, and calling it again creates a new native
     * instance and replaces the handle.
     */
    fun initDatabase(dbPath: String) {
        handle = init()
        setupDBInfo(dbPath,handle)
    }

    fun saveUrlInfo(serviceUrlInfo: ServiceUrlInfo) {
        ServiceUrlManager.save(serviceUrlInfo)
    }

    fun registerUrlObserver(callback: UrlInfoObserver){
        ServiceUrlManager.registerObserver(callback)
    }

    /**
     * requestAllServiceUrl sends its request to this address, and UrlManagerModuleInit.onInitAhead
     * sets it.
     */
    var serverUrl = ""
    /**
     * The callback runs only when the result code is 0 and the body parses to a non-null value.
     * The native store is updated before the callback, so getCurrentUrlInfo called inside it
     * already returns the new data.
     */
    fun requestAllServiceUrl(callback: UrlInfoCallback) {
        RequestExecutor.executeRequest(request = {
            TPNetworkContext.submitCloudRequestWithSubUrl("/ipcservice/","", "{\"method\":\"requestUrl\",\"params\":{\"type\":\"all\"}}","service.bizCloud", serverUrl)
        }, callback = {
            if (it.first == 0){
                val urlInfo = TPGson.fromJson(it.second, ServiceUrlInfo::class.java)
                if (urlInfo!=null) {
                    updateServiceUrl(urlInfo, handle)
                    callback.onServiceUrlLoaded(urlInfo)
                }
            }
        })
    }

    @SuppressLint("NewApi")
    fun reportDeviceRelations(){
        // The method stops silently when no URL info is stored or when the stored info names no
        // relay location address.
        val urlInfo = getCurrentUrlInfo()?:return
        val locationUrl = urlInfo.getRelayLocationUrl()?:return
        val accountService = ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
        val deviceListService = ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
        val deposit = ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
        val deviceList = deviceListService.getDeviceList(0).toList()
        if (deviceList.isEmpty()){
            return
        }

        // 每组最多 20 个设备分批请求
        val deviceGroupList = ArrayList<ArrayList<DeviceForList>>()
        // For 45 devices, indices 19 and 39 each close a group of 20, and the 5 devices left over
        // are added after the loop, giving groups of 20, 20 and 5.
        var currentGroup = ArrayList<DeviceForList>()
        deviceList.forEachIndexed{ index, it ->
            currentGroup.add(it)
            if (index % 20 == 19){
                deviceGroupList.add(currentGroup)
                currentGroup = ArrayList<DeviceForList>()
            }
        }
        if (currentGroup.isNotEmpty()) {
            deviceGroupList.add(currentGroup)
        }
        deviceGroupList.forEach{ deviceGroup ->
            val deviceForListJsonArray = JSONArray()
            // A paid deposit makes the device a trustee, which takes priority over sharing;
            // otherwise a device shared from others is a sharer with its shareId, and any other
            // device is an owner.
            deviceGroup.forEach(){ it ->
                val jsonObject = JSONObject()
                jsonObject.put("deviceId",it.getCloudDeviceID())
                jsonObject.put("deviceType",DeviceTypeNames.getDeviceTypeName(it.getSubType()))
                jsonObject.put("hwType",it.deviceModel)
                jsonObject.put("hwVersion",it.firmwareVersion)
                val hasRelation = if (deposit.isDepositPaid(it.getCloudDeviceID())){
                    jsonObject.put("relationType","trustee")
                    true
                }else if (it.shareInfo?.isShareFromOthers==true){
                    // 他人分享但缺少 shareID 的设备不上报
                    if (!it.shareInfo?.shareID.isNullOrEmpty()) {
                        jsonObject.put("relationType","sharer")
                        jsonObject.put("shareId",it.shareInfo?.shareID)
                        true
                    } else {
                        false
                    }
                }else{
                    jsonObject.put("relationType","owner")
                    true
                }
                // A group in which every device is skipped still sends a request, with an empty
                // deviceList.
                if (hasRelation) {
                    deviceForListJsonArray.put(jsonObject)
                }
            }
            val reportParam = JSONObject()
            reportParam.put("deviceList",deviceForListJsonArray)
            // Each group is a separate request with its own callback, and each callback pushes
            // only its own group's results to native code.
            RequestExecutor.executeRequest(request = {
                TPNetworkContext.submitCloudRequestWithSubUrl("/biz/relayLocation/v1/","getRelayClusterAddress", reportParam.toString(),"service.bizCloud", locationUrl)
            }, callback = { item ->
                if (item.first == 0){
                    val addressResponse = TPGson.fromJson(item.second, RelayClusterAddressBean::class.java)
                    val relayDeviceInfoArray = ArrayList<RelayDeviceInfo>()
                    val relayClusterAddressArray = ArrayList<RelayClusterAddress>()
                    addressResponse?.addressInfoList?.forEach{ addressInfo ->
                        val relayDeviceInfo = RelayDeviceInfo()
                        // Entries with a nonzero errorCode are dropped, while their cluster
                        // entries below are still kept.
                        if (addressInfo.errorCode == 0){
                            relayDeviceInfo.clusterId = addressInfo.clusterId.orEmpty()
                            // This maps the cloud device ID back to the device ID of the matching
                            // device in this group, and uses the cloud ID itself when no device in
                            // the group matches.
                            relayDeviceInfo.deviceId= deviceGroup.firstOrNull { it.getCloudDeviceID() == addressInfo.deviceId }?.getDevID()?: addressInfo.deviceId.orEmpty()
                            relayDeviceInfoArray.add(relayDeviceInfo)
                        }
                    }
                    addressResponse?.clusterInfoList?.forEach{ clusterInfo ->
                        val relayClusterAddress = RelayClusterAddress()
                        relayClusterAddress.clusterId = clusterInfo.clusterId.orEmpty()
                        relayClusterAddress.dccaHttp = clusterInfo.relayUrl?.dccaHttp.orEmpty()
                        relayClusterAddress.dccaHttps = clusterInfo.relayUrl?.dccaHttps.orEmpty()
                        relayClusterAddress.selfcaHttp = clusterInfo.relayUrl?.selfcaHttp.orEmpty()
                        relayClusterAddress.selfcaHttps = clusterInfo.relayUrl?.selfcaHttps.orEmpty()
                        relayClusterAddress.relayMasterUrl = clusterInfo.relayMasterUrl.orEmpty()
                        relayClusterAddress.relayMasterDualStackUrl = clusterInfo.relayMasterDualStackUrl.orEmpty()
                        relayClusterAddressArray.add(relayClusterAddress)
                    }
                    // urlInfo is the snapshot taken when the method started and is not read again
                    // when the response arrives.
                    updateUrlInfoForPipeManager(accountService.getToken().orEmpty(),urlInfo,relayDeviceInfoArray.toTypedArray(),relayClusterAddressArray.toTypedArray())
                }
            })
        }
    }

}
