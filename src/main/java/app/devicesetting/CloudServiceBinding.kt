/*
 * Two synchronous queries send an LTE request bean to a device through TPDeviceInfoStorageContext
 * and map the reply into a display bean. Each returns the error code paired with a bean, and both
 * branches of each function yield a non-null bean, so callers never have to handle null.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEStatusInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LTEBaseInfoManager
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LTEStatusInfoManager
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.QueryDeviceLTEBaseInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.QueryDeviceLTEStatusInfoBean

fun queryLteBaseInfo(devID: String, ownerType: Int, channelID: Int): Pair<Int, DeviceLTEBaseInfoBean> {

    // QueryDeviceLTEBaseInfoBean is the request wrapper for LTE base info
    val reqBean = QueryDeviceLTEBaseInfoBean()
    // The reply is returned directly, so this function waits for it; GalriNixManager makes the
    // same call from Dispatchers.IO.
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, ownerType, reqBean, false)
    val errBean = if (response.error == 0) {
        val follower = TPGson.fromJson(response.data, LTEBaseInfoManager::class.java)
        // A null parse result or a missing lteManager falls back to an empty bean, the same bean
        // an error reply gets.
        follower?.lteManager?.transTo() ?: DeviceLTEBaseInfoBean()
    } else {
        DeviceLTEBaseInfoBean()
    }
    // An error of 0 can still come with a default bean when the data did not parse, so check the
    // bean as well as the code.
    return Pair(response.error, errBean)
}

fun queryLteStatusInfo(devID: String, ownerType: Int, channelID: Int): Pair<Int, DeviceLTEStatusInfoBean> {

    // QueryDeviceLTEStatusInfoBean is the request wrapper for LTE status info
    val reqBean = QueryDeviceLTEStatusInfoBean()
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, ownerType, reqBean, false)
    val errBean = if (response.error == 0) {
        val follower = TPGson.fromJson(response.data, LTEStatusInfoManager::class.java)
        // Same fallback as the base-info query: unparsable data with error 0 still yields an empty
        // status bean.
        follower?.lteManager?.transTo() ?: DeviceLTEStatusInfoBean()
    } else {
        DeviceLTEStatusInfoBean()
    }
    return Pair(response.error, errBean)
}
