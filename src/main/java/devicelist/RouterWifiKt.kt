package devicelist

import android.content.Context
import com.jaltatia.tplibcomm.bean.RouterCustomBandInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo

/**
 * The host networks a router card lists: the enabled ones of the main network (network type 0),
 * one per band.
 */
fun List<RouterHostWifiInfo>.filterPrimaryWifi(): List<RouterHostWifiInfo> =
    filter { it.enabled && it.networkType == 0 }.distinctBy { it.band }

/**
 * A router with custom bands lists its enabled bands that are not the guest network; any other
 * router its enabled main networks.
 */
fun filterWifiBands(
    supportCustomBand: Boolean,
    bandInfo: List<RouterCustomBandInfo>,
    wifiInfos: List<RouterHostWifiInfo>
): List<RouterHostWifiInfo> =
    if (supportCustomBand) {
        bandInfo.filter { it.wifiEnable && !it.bandGuestEnable }.map {
            RouterHostWifiInfo(enabled = true, encryption = it.encryption, ssid = it.ssid, key = it.key, band = it.band)
        }
    } else {
        wifiInfos.filterPrimaryWifi()
    }

/**
 * The maker of the device with this MAC: the app holds no vendor table, so none is known and the
 * brand is empty.
 */
@Suppress("UNUSED_PARAMETER")
fun Context.lookupBrandByMac(mac: String): String = ""
