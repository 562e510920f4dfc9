/*
 * Fetches the network speakers bound to one device channel with a device request, then hands the
 * error code and speaker list to the callback on the main thread. Because invoke suspends, it must
 * be called from a coroutine.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.ReqGetIPCBindNetworkSpeaker
import com.jaltatia.devicelistmanagerexport.bean.ReqGetIPCBindNetworkSpeakerBean
import com.jaltatia.devicelistmanagerexport.bean.ReqGetIPCBindNetworkSpeakerWrapper
import com.jaltatia.devicelistmanagerexport.bean.RespGetIPCBindNetworkSpeakerBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LinkedNetworkSpeakerFetch(private val devId: Int, private val cloudId: String, private val channel: Int, private val callback: ResponseHandler<List<String>>) {

    suspend fun invoke() {
        var linkedSpeakerList: List<String> = emptyList()
        val reqGetIPCBindNetworkSpeaker = ReqGetIPCBindNetworkSpeaker(ReqGetIPCBindNetworkSpeakerWrapper(ReqGetIPCBindNetworkSpeakerBean(devId.toString())))
        val listResponse = TPDeviceInfoStorageContext.sendDeviceRequest(cloudId, devId, channel, reqGetIPCBindNetworkSpeaker, false)
        // On a nonzero error the list stays empty, but the error code is still passed on.
        if (listResponse.error == 0) {
            val respGetIPCBindNetworkSpeakerBean = TPGson.fromJson(listResponse.data, RespGetIPCBindNetworkSpeakerBean::class.java)
            // A null parsed bean or null field gives an empty list.
            linkedSpeakerList = respGetIPCBindNetworkSpeakerBean?.spkIPCBind ?: mutableListOf()
        }
        withContext(Dispatchers.Main) {
            callback.onResponse(listResponse.error, linkedSpeakerList, "")
        }
    }
}
