/*
 * Declares a suspending query for lifetime-service support of given device ids, reporting through
 * an optional callback.
 */
package cloudstorage

interface DeviceLifeTimeSupportService {

        suspend fun cloudReqGetDeviceSupportLifeTimeServiceSuspend(deviceIdList: ArrayList<String>, requestCallback: ((retCode: Int, ret: Boolean, extras: String?) -> Unit)? = null)
}
