/*
 * Looks up the device and sends it a ChmDevIpConflictDetct request that wraps the devices list
 * unchanged; the function returns whatever sendDeviceRequest returns.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevIpConflictDetct
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevIpConflictDetctBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevIpConflictDetctListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDeviceListBean

suspend fun devReqChmIpConflictDetectAction(
    deviceID: Long,
    channels: Int,
    devices: ArrayList<ChmDeviceListBean>
) = DeviceAddRepository.getDeviceById(deviceID, channels, -1).run {
    // The id sent comes from the looked-up object's devID, not from the Long deviceID parameter.
    TPDeviceInfoStorageContext.sendDeviceRequest(
        devID, -1, channels,
        ChmDevIpConflictDetct(
            ChmDevIpConflictDetctBean(
                ChmDevIpConflictDetctListBean(
                    devices
                )
            )
        )
    )
}
