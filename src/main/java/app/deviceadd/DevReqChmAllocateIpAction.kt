/*
 * Asks a device to allocate an IP by looking the device up and then sending one ChmDevAllocateIp
 * request to its devID. The single ip string goes into a one-element list, and deviceInfos is
 * passed on as given; the function returns whatever sendDeviceRequest returns.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpDeviceInfoBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpInfoBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevAllocateIp
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevAllocateIpInfoBean

suspend fun devReqChmAllocateIpAction(
    deviceID: Long,
    channels: Int,
    ip: String,
    deviceInfos: ArrayList<ChmAllocateIpDeviceInfoBean>
) =
    DeviceAddRepository.getDeviceById(deviceID, channels, -1).run {
        // channels serves twice, in the lookup and as the request's third argument; unlike the
        // string-id senders, no trailing false is passed here.
        TPDeviceInfoStorageContext.sendDeviceRequest(
            devID, -1, channels,
            ChmDevAllocateIp(ChmAllocateIpBean(ChmDevAllocateIpInfoBean(
                arrayOf(
                    ChmAllocateIpInfoBean(
                        ip
                    )
                ).toCollection(
                    ArrayList()
                ), deviceInfos
            )))
        )
    }
