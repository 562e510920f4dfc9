/*
 * Like NvrAddCallback, but delivers an ArrayList of NVRAddMultiCamerasResult alongside the
 * DevResponse, plus onLoading.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

interface NvrAddListCallback {
    fun onAddListResult(bean: DevResponse, results: ArrayList<NVRAddMultiCamerasResult>)
    fun onLoading()
}
