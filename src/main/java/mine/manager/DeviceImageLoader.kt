/*
 * Loads a device's icon at the given size into an ImageView, using a coroutine scope the caller
 * supplies.
 */
package mine.manager

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

/**
 * DESC : DeviceImageLoader
 */
interface DeviceImageLoader {
    fun loadDeviceImg(
        scope: CoroutineScope,
        deviceId: Long,
        iconWidth: Int,
        iconHeight: Int,
        iconView: ImageView,
        colorfulIconLayerType: Int = 32
    )
}
