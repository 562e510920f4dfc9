/*
 * Forwards an NVR multi-add response and the per-camera results to the listener; nvrAddMulti calls
 * it on the main thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

internal suspend fun nvrAddMultiResult(
    listener: NvrAddListCallback, devRes: DevResponse, camList: ArrayList<NVRAddMultiCamerasResult>
) {
    listener.onAddListResult(devRes, camList)
}
