/*
 * Passed to CloudServiceBinding.addCamera; onAddResult pairs the DevResponse with one
 * NVRAddMultiCamerasResult.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

interface NvrAddCallback {
    fun onAddResult(bean: DevResponse, result: NVRAddMultiCamerasResult)
    fun onLoading()
}
