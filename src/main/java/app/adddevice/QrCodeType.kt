/*
 * QR code formats with numeric codes, unrecognized ones using minus one.
 */
package app.adddevice

enum class QrCodeType(val code: Int) {
    UnknownQRCode(-1), OldQRCode(0), TP1(1), TP2(2);
}
