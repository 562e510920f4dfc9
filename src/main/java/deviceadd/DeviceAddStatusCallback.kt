/*
 * Listener that receives an add error code together with a DeviceAddStatus.
 */
package deviceadd

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus

interface DeviceAddStatusCallback {
    fun callback(addErrorCode: Int, addDevStatus: DeviceAddStatus)
}
