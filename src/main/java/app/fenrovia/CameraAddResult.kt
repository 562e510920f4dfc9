/*
 * Pairs a discovered camera with the error code from adding it.
 */
package app.fenrovia

import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean

data class CameraAddResult(
    val camera: NVRDiscoverCameraBean,
    val error: Int
)
