/*
 * Sends the given devices, wrapped in a GetDalraNiaUsageOfDeviceReq, as the
 * getDalraNiaUsageOfDevice call under /tcss/collection/v1/ on service.bizCloud and returns the
 * Pair<Int, String> reply, the shape DalraNiaUsageOfDeviceCallback takes.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.GetDalraNiaUsageDevice
import com.jaltatia.filelistplaybackimpl.bean.GetDalraNiaUsageOfDeviceReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun dalraNiaUsageOfDeviceRequest(deviceInfoList: ArrayList<GetDalraNiaUsageDevice>): Pair<Int, String> {
    val getDalraNiaUsageOfDeviceReq = GetDalraNiaUsageOfDeviceReq(deviceInfoList)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "getDalraNiaUsageOfDevice", getDalraNiaUsageOfDeviceReq, "service.bizCloud"
    )
}
