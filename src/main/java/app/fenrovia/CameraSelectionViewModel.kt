/*
 * Clears the shared NvrDeviceState when it is created, and copies the probe beans of selected
 * cameras into NvrDeviceState.probeDevices for CameraAddController.start.
 */
package app.fenrovia

import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import device.add.NvrDiscoverViewModel

class CameraSelectionViewModel : NvrDiscoverViewModel() {
    init {
        NvrDeviceState.reset()
    }

    fun setSelectedCameras(cameraBeans: List<NVRDiscoverCameraBean>) {
        // Replaces the list instead of appending, so each call leaves only the cameras selected at
        // that moment.
        NvrDeviceState.probeDevices.clear()
        for (camera in cameraBeans) {
            if (camera.selectedStatus) {
                NvrDeviceState.probeDevices.add(camera.cameraDisplayProbeDeviceBean)
            }
        }
    }
}
