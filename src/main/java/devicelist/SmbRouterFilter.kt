/*
 * Decides for each device whether it passes the filter. SMB routers that report no app version
 * pass by model prefix, and those with a version pass by its packed value; other devices pass only
 * when deviceID is -1.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

internal object SmbRouterFilter : Function1<DeviceForList, Boolean> {
    override fun invoke(it: DeviceForList): Boolean {
        if (it.isSmbRouter()) {
            val versions = it.routerAppVersion.split(".")
            // each dotted part of the version is packed as two decimal digits
            var version = 0
            // For example, "1.8.12" packs to 10812; non-numeric parts count as 0.
            versions.forEach { num -> version = 100 * version + (num.toIntOrNull() ?: 0) }
            val tmpModel = it.model
            val mesh = (it.routerAppVersion.isEmpty() && (tmpModel.startsWith("TL-NR") || tmpModel.startsWith("SAR") || tmpModel.startsWith("TL-ER") || tmpModel.startsWith("TL-WAR")
                    || tmpModel.startsWith("TL-WVR") || tmpModel.startsWith("TL-XVR"))) ||
                    (it.routerAppVersion.isNotEmpty() && (version < 10812 || version == 20000))
            return mesh
        }
        return (it.deviceID == -1L)
    }
}
