/*
 * Turns a device found by mesh discovery into a DeviceBean. setupDevice maps the raw device type
 * to a category, a display type and a default alias built from the MAC tail. It then fills the
 * base and setting info, and keeps the raw type, the upper-cased MAC and the model in its own
 * fields. It reads deviceID, ip and qrCode back from the bean, so those should hold their values
 * before it runs.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import java.util.Locale

class MeshDiscoverDeviceBean() : DeviceBean() {
    var meshDeviceType: Int = 0
    var meshMac: String = ""
    var modelName: String = ""
    var extra: String = ""

    fun setupDevice(devType: Int, meshDiscoverMac: String, meshDiscoverModelName: String) {
        val id = deviceID
        // Types not listed map to -1. Several types share category 0 but get distinct display
        // types; for example, 49 gives category 0 and display type 11.
        val category = when (devType) {
            49 -> 0
            60 -> 12
            1 -> 9
            55 -> 0
            56 -> 0
            70 -> 25
            64 -> 18
            63 -> 19
            65 -> 21
            5 -> 0
            24 -> 1
            else -> -1
        }

        val displayType = when (devType) {
            49 -> 11
            60 -> 12
            1 -> 9
            55 -> 13
            56 -> 10
            64 -> 18
            63 -> 19
            65 -> 21
            5 -> 0
            24 -> 3
            70 -> 25
            else -> -1
        }

        // Last digits of the MAC without separators
        val meshId = meshDiscoverMac.replace("[-:]".toRegex(), "").substring(8)
        // Example: AA:BB:CC:DD:EE:FF strips to AABBCCDDEEFF, and index 8 onward gives EEFF. Fewer
        // than 8 characters left after stripping makes substring throw. Locale.US keeps the
        // upper-casing independent of the device language.
        val macSuffix = meshId.uppercase(Locale.US)

        // Unlisted types fall back to ACME_ plus the suffix, the same result as type 1.
        val alias = when {
            devType == 1 -> "ACME_$macSuffix"
            devType == 5 -> "ACME_IPC$macSuffix"
            devType == 24 -> "ACME_IPC_$macSuffix"
            devType == 49 || devType == 56 -> "ACME_DB_$macSuffix"
            devType == 60 -> "ACME_SL$macSuffix"
            devType == 70 -> "ACME_SENSOR_GAS_$macSuffix"
            devType == 55 -> "ACME_ROBOT_$macSuffix"
            devType == 63 -> "ACME_SMARTCONTROL_$macSuffix"
            devType == 64 -> "ACME_SMARTLIGHT_$macSuffix"
            devType == 65 -> "ACME_PANELSWITCH_$macSuffix"
            else -> "ACME_$macSuffix"
        }

        setBaseInfo(
            id,
            category,
            displayType,
            meshDiscoverModelName,
            ip,
            qrCode,
            "",
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            alias,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, 0, "", false, false, false, false, false, false, false, false, 0,
            false, false, false, false, false, false, false, false, false, false, false,
            false, false, false
        )

        // The MAC is stored here as given, while meshMac keeps an upper-cased copy.
        setSettingInfo("", "", 0, meshDiscoverMac, 0, "", "", "")
        model = meshDiscoverModelName

        meshDeviceType = devType
        this.meshMac = meshDiscoverMac.uppercase(Locale.US)
        modelName = meshDiscoverModelName
    }

    companion object
}
