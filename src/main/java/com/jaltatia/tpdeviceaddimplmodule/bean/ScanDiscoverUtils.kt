/*
 * Converts between device Wi-Fi names and addresses. getDevTypeFromData turns an SSID made of a
 * prefix plus four hex characters into a device type code. getSsidFromData builds such an SSID
 * from a discovery type and a MAC. getMacFromData first classifies the SSID through
 * getDevTypeFromData and then rebuilds the MAC from the observed BSSID. The object holds no state;
 * its constants fix string indexes, the hex radix and the suffix arithmetic.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.text.string.toIntSafe
import java.util.Locale

object ScanDiscoverUtils {
    /**
     * The indexes assume a separated 17-character BSSID such as AA:BB:CC:DD:EE:FF, where index 12
     * starts the fifth byte.
     */
    const val BSSID_AND_SSID_RADIX = 16
    const val BSSID_BIT_1_END_INDEX = 2
    const val BSSID_BIT_1_START_INDEX = 0
    const val BSSID_BIT_1_REPLACEMENT = "0"
    /**
     * This is 16^4, one full wrap of a four-hex-digit value, so a BSSID tail that rolled past FFFF
     * can still be compared with the SSID suffix.
     */
    const val BSSID_OVERFLOW_OFFSET = 65536
    const val SMART_LOCK_LOCAL_AND_GLOBAL_MAC_DIF = 2
    const val SUFFIX_START_INDEX = 12
    const val ONE_BIT_LENGTH = 2
    const val NO_DIVIDER_SUFFIX_START_INDEX = 8
    const val ROUTER_SSID_SUFFIX_START_INDEX = 8
    const val SSID_SUFFIX_LENGTH = 4
    const val MAX_BSSSID_SSID_DIFFERENCE = 5 // ssid和bssid的最大差值。不小于5认为不是本路由的局域网ssid

    /**
     * 根据SSID前缀和长度判断devType：
     * 12 门锁，19 智能控制，18 智能灯，13 机器人，0 摄像头，21 面板开关，25 燃气传感器，10 门铃，9 路由器，其它为-1。
     * 路由器类型在bssid不为空时，需校验bssid后缀与SSID后缀的差值。
     */
    fun getDevTypeFromData(ssid: String, bssid: String = ""): Int {

        // Each branch needs both the prefix and exactly four characters after it. For example,
        // MERCURY_SL12AB (14 chars) gives 12, while MERCURY_12AB (12 chars) reaches the generic
        // MERCURY_ branch.
        return if (ssid.startsWith("MERCURY_SL") && ssid.length == getSsidLength(
                "MERCURY_SL"
            )
        ) {
            12
        } else if (ssid.startsWith("MERCURY_SMARTCONTROL_") && ssid.length == getSsidLength(
                "MERCURY_SMARTCONTROL_"
            )
        ) {
            19
        } else if (ssid.startsWith("MERCURY_SMARTLIGHT_") && ssid.length == getSsidLength(
                "MERCURY_SMARTLIGHT_"
            )
        ) {
            18
        } else if (ssid.startsWith("MERCURY_ROBOT_") && ssid.length == getSsidLength("MERCURY_ROBOT_")) {
            13
        } else if (ssid.startsWith("MERCURY_IPC") && ssid.length == getSsidLength("MERCURY_IPC")) {
            0
        } else if ((ssid.startsWith("MERCURY_PANELSWITCH_") && ssid.length == getSsidLength(
                "MERCURY_PANELSWITCH_"
            ))
        ) {
            21
        } else if (ssid.startsWith("MERCURY_SENSOR_GAS_") && ssid.length == getSsidLength(
                "MERCURY_SENSOR_GAS_"
            )
        ) {
            25
        } else if (ssid.startsWith("MERCURY_DB_") && ssid.length == getSsidLength("MERCURY_DB_")) {
            10
        } else if (ssid.startsWith("MERCURY_") and (ssid.length == getSsidLength(
                "MERCURY_"
            ))
        ) {
            // Without a BSSID the generic prefix counts as a router at once. With one, the SSID
            // suffix must sit just below the BSSID's last two bytes.
            if (bssid == "") {
                9
            } else {
                val suffix = ssid.substring(ROUTER_SSID_SUFFIX_START_INDEX)
                val suffixDecimal = suffix.toIntSafe(BSSID_AND_SSID_RADIX)
                // Takes the text from index 12, strips the separator and reads it as hex, so EE:FF
                // becomes 0xEEFF = 61183.
                val bssidDecimal =
                    sliceMacOrBssidSeparator(bssid.substring(SUFFIX_START_INDEX))
                        .toIntSafe(
                            BSSID_AND_SSID_RADIX
                        )
                // Example: suffix EEFC (61180) against tail EEFF (61183) differs by 3, which is
                // under 5, so the result is 9. A difference of 5 or more gives -1.
                return if (bssidDecimal >= suffixDecimal) {
                    if (bssidDecimal - suffixDecimal < MAX_BSSSID_SSID_DIFFERENCE) {
                        9
                    } else {
                        -1
                    }
                } else {
                    // bssid后缀进位溢出的情况
                    if (bssidDecimal + BSSID_OVERFLOW_OFFSET - suffixDecimal < MAX_BSSSID_SSID_DIFFERENCE) {
                        // Example: suffix FFFE (65534) against tail 00:01 gives 1 + 65536 - 65534
                        // = 3, so this is still a router.
                        9
                    } else {
                        -1
                    }
                }
            }
        } else
            -1

    }

    /**
     * Any code outside the listed set, including -1, returns false.
     */
    fun isSupportDiscoverScanAdding(devType: Int): Boolean {

        return devType == 0 || devType == 13
                || devType == 14 || devType == 15
                || devType == 9 || devType == 10

    }

    fun isSupportWiFiScanAdding(devType: Int): Boolean {
        return devType == 9 || devType == 10 || devType == 12
                || devType == 13
    }

    /**
     * 根据设备发现类型和mac地址拼接SSID，缺省为MERCURY_前缀
     */
    fun getSsidFromData(deviceDiscoverType: Int, mac: String): String {

        // ssid在固件中去除了分隔符:和-
        val macSuffix = sliceMacOrBssidSeparator(mac)
            .substring(NO_DIVIDER_SUFFIX_START_INDEX)
            .uppercase(Locale.US)
        // Without separators a MAC has 12 characters, so index 8 keeps the last two bytes. For
        // type 1, aa:bb:cc:dd:ee:ff becomes MERCURY_EEFF, which getDevTypeFromData reads as a
        // router.
        return when (deviceDiscoverType) {
            1 -> "MERCURY_" + macSuffix
            5 -> "MERCURY_IPC" + macSuffix
            24 -> "MERCURY_IPC_" + macSuffix
            49, 56 -> "MERCURY_DB_" + macSuffix
            60 -> "MERCURY_SL" + macSuffix
            70 -> "MERCURY_SENSOR_GAS_" + macSuffix
            55 -> "MERCURY_ROBOT_" + macSuffix
            63 -> "MERCURY_SMARTCONTROL_" + macSuffix
            64 -> "MERCURY_SMARTLIGHT_" + macSuffix
            65 -> "MERCURY_PANELSWITCH_" + macSuffix
            else -> "MERCURY_" + macSuffix
        }
    }

    /**
     * 将设备发现类型转换为devType
     */
    fun getDevTypeByDeviceDiscoverType(deviceDiscoverType: Int): Int {
        // Unlisted discovery types give -1, the same value used for an unrecognised SSID.
        return when (deviceDiscoverType) {
            1 -> 9
            5 -> 0
            24 -> 3
            49 -> 11
            60 -> 12
            70 -> 25
            55 -> 13
            56 -> 10
            63 -> 19
            64 -> 18
            65 -> 21
            else -> -1
        }
    }

    fun sliceMacOrBssidSeparator(macOrBssid: String): String {
        // Removes every '-' and ':' so that either separator style yields bare hex digits.
        return macOrBssid.replace(Regex("[-:]"), "")
    }

    /**
     * 根据data中的信息获取mac地址
     */
    fun getMacFromData(ssid: String, bssid: String): String {
        // bssid的':'分隔符替换为'-'
        val macAddress = bssid.replace(Regex(":"), "-")
        // The router branch applies only if the SSID passes the difference check against this
        // BSSID.
        return when (getDevTypeFromData(ssid, bssid)) {
            25, 21,
            18, 12 -> {
                // mac首字节为bssid首字节减2
                val macStr =
                    (Integer.toHexString(bssid.substring(BSSID_BIT_1_START_INDEX, BSSID_BIT_1_END_INDEX)
                        .toIntSafe(BSSID_AND_SSID_RADIX) - SMART_LOCK_LOCAL_AND_GLOBAL_MAC_DIF))
                        .padStart(
                            ONE_BIT_LENGTH,
                            '0'
                        )
                // Example: BSSID 0A:BB:CC:DD:EE:FF gives 0x0A - 2 = 8, padded to 08, so the result
                // is 08-BB-CC-DD-EE-FF. Integer.toHexString emits lowercase digits.
                val macAddressTail = macAddress.substring(2)
                "$macStr${macAddressTail}"
            }
            // mac的最后两个字节取自SSID的后四个字符
            9, 19 -> {
                // Swaps the fifth byte for SSID characters -4..-2 and the last byte for the final
                // two. Both swaps keep the length, so macAddress.length still points at the end.
                // Example: MERCURY_EEFC with AA:BB:CC:DD:EE:FF gives AA-BB-CC-DD-EE-FC.
                macAddress.replaceRange(
                    SUFFIX_START_INDEX,
                    SUFFIX_START_INDEX + ONE_BIT_LENGTH,
                    ssid.substring(ssid.length - SSID_SUFFIX_LENGTH, ssid.length - ONE_BIT_LENGTH)//-4 - -2 长度2
                )
                    .replaceRange(
                        macAddress.length - ONE_BIT_LENGTH,
                        macAddress.length,
                        ssid.substring(ssid.length - ONE_BIT_LENGTH, ssid.length)//-2 - 结尾 长度2
                    )
            }
            10 -> {
                macAddress.replaceRange(
                    SUFFIX_START_INDEX,
                    SUFFIX_START_INDEX + ONE_BIT_LENGTH,
                    ssid.substring(ssid.length - SSID_SUFFIX_LENGTH, ssid.length - ONE_BIT_LENGTH)//-4 - -2 长度2
                )
                    .replaceRange(
                        macAddress.length - ONE_BIT_LENGTH,
                        macAddress.length,
                        ssid.substring(ssid.length - ONE_BIT_LENGTH, ssid.length)//-2 - 结尾 长度2
                    )
            }
            else -> {
                // Only the ':' to '-' change is applied.
                macAddress
            }
        }
    }

    /**
     * Example: MERCURY_SL gives 10 + 4 = 14.
     */
    fun getSsidLength(ssidPrefix: String): Int {

        return 4 + ssidPrefix.length
    }
}
