package app.utils

import deviceutils.DeviceTypeUtils

/**
 * For the device setting adapter: the Wi-Fi strength detail page exists for
 * battery doorbells (their strength-detect screens), so the detail is offered by sub type for them.
 */
fun isWifiStrengthDetailSupported(subType: Int): Boolean = DeviceTypeUtils.isBatteryDoorbell(subType)
