package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Hyfi
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.HyfiBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.MeshClientBean

/**
 * One mesh client per call: the three strings become a single-element list in the Hyfi request to
 * deviceId of list type listType, on the device's own channel (-1).
 */
suspend fun addMeshClientAction(
    clientId: String,
    clientName: String,
    clientAddress: String,
    deviceId: String,
    listType: Int
) =
    TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId, -1, listType,
        Hyfi(
            HyfiBean(
                arrayListOf(
                    MeshClientBean(
                        clientId,
                        clientName,
                        clientAddress
                    )
                )
            )
        ), false
    )
