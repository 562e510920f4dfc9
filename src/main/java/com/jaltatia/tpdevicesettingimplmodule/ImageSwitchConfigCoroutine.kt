/*
 * Sends an image configuration get request to one device channel without encryption and returns
 * the result of sendDevRequest, leaving parsing and thread switching to the caller.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageComfigGet

suspend fun imageSwitchConfigCoroutine(
    devId: String,
    channel: Int,
    requestId: Int,
    requestObject: ImageComfigGet
) = TPDeviceInfoStorageContext.sendDevRequest(devId, 
    devChannelId = channel,
    reqId = requestId,
    reqObject = requestObject,
    isNeedEncrypt = false
)
