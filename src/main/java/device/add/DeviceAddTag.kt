/*
 * Exposes the scan adapter's simple class name as a fixed tag.
 */
package device.add

import com.jaltatia.tpdeviceaddimplmodule.ui.ScanDiscoverAdapter

object DeviceAddTag {
    private val tag: String = ScanDiscoverAdapter::class.java.getSimpleName()

    fun getTag(): String {
        return tag
    }
}
