/*
 * Suspends while the device storage layer applies the smart-face expose level for one channel,
 * using the given image settings, and returns the device response. The last argument is always
 * false.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonSet

internal object SetSmartFaceExposeLevelCoroutine {

    suspend operator fun invoke(
        cloudId: String,
        channelId: Int,
        expose: Int,
        set: ImageCommonSet
    ): DevResponse {
        return TPDeviceInfoStorageContext.setSmartFaceExposeLevel(
            cloudId, channelId, expose,
            set, false
        )
    }
}
