/*
 * Holds one disk's storage info and its changeable selection flag.
 */
package app.fenrovia

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo

data class HDFormatInfo(
    val hdInfo: DeviceStorageInfo,
    var isSelected: Boolean
)
