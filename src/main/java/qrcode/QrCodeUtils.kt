package qrcode

/**
 * Reads a device QR code. The rule is the one of device.add2.DeviceAddUtils.getDeviceIdFromQrCode
 * (its callers' copy).
 */
object QrCodeUtils {

    /**
     * Codes longer than 19 characters give the 16 characters at indices 3 to 18, the device id
     * part that the cloud's device records contain; shorter codes are returned unchanged.
     */
    fun parseQrCode(qrCode: String): String {
        return if (qrCode.length > 19) qrCode.substring(3, 19) else qrCode
    }
}
