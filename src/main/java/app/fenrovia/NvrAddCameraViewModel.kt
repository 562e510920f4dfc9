package app.fenrovia

import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import device.add.NvrDiscoverViewModel

/**
 * The recorder wizard's camera search: the recorder's search as on its own camera page, whose
 * picked cameras become the wizard's cameras to add (NvrDeviceState.probeDevices).
 */
class NvrAddCameraViewModel : NvrDiscoverViewModel() {

    /** The picked cameras of the list, in its order, replace the wizard's cameras to add. */
    fun setSelectedCameras(cameras: List<NVRDiscoverCameraBean>) {
        NvrDeviceState.probeDevices.clear()
        cameras.forEach {
            if (it.selectedStatus) {
                NvrDeviceState.probeDevices.add(it.cameraDisplayProbeDeviceBean)
            }
        }
    }
}
